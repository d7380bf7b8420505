package com.eldabex.cloudtalk.ui.activity;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.ui.fragment.PublicServiceSearchFragment;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;

/**
 * 搜索公众号: the field's search action lists the public services whose names hold its keyword.
 */
public class PublicServiceSearchActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setType(SealTitleBar.Type.NORMAL);
        getTitleBar().setTitle(R.string.start_search_public_service);
        setContentView(R.layout.activity_public_service_search);
        PublicServiceSearchFragment fragment = new PublicServiceSearchFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.search_results, fragment).commitNow();
        EditText keyword = findViewById(R.id.search_keyword);
        keyword.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            fragment.search(keyword.getText().toString());
            return true;
        });
    }
}
