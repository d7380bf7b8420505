/*
 * Opens an intro screen titled "冒充他人" whose single button, btn_1, starts
 * PretendSomeoneFormActivity. The activity serves as its own click listener.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;

public class PretendSomeoneActivity extends TitleBaseActivity implements View.OnClickListener {

    private TextView contactButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SealTitleBar sealTitleBar = getTitleBar();
        sealTitleBar.setType(SealTitleBar.Type.NORMAL);
        sealTitleBar.setTitle("冒充他人");
        setContentView(R.layout.activity_pretend_someone);

        contactButton = findViewById(R.id.btn_1);
        contactButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Any other view sharing this listener is ignored.
        if(v.getId()==R.id.btn_1){
            contactButtonClick();
         }
    }

    public void contactButtonClick(){
        // The form screen is started with no extras and no result request.
        Intent intent =new Intent(this,PretendSomeoneFormActivity.class);
        startActivity(intent);
    }
}
