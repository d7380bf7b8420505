/*
 * Shows the form screen titled "冒充他人" that PretendSomeoneActivity opens, inflating
 * activity_pretend_someone_form below a normal title bar.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;

public class PretendSomeoneFormActivity extends TitleBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SealTitleBar sealTitleBar = getTitleBar();
        sealTitleBar.setType(SealTitleBar.Type.NORMAL);
        sealTitleBar.setTitle("冒充他人");
        setContentView(R.layout.activity_pretend_someone_form);
    }

    @Override
    public void onClick(View v) {

    }
}
