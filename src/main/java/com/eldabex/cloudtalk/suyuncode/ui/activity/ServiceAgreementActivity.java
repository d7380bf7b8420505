/*
 * Shows the service agreement screen. onCreate sets a plain title bar with its title text and then
 * inflates the agreement layout. The click handler and contactButtonClick have empty bodies.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;

public class ServiceAgreementActivity extends TitleBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SealTitleBar  defaultTitleBar = getTitleBar();
        defaultTitleBar.setType(SealTitleBar.Type.NORMAL);
        defaultTitleBar.setTitle("服务协议");
        setContentView(R.layout.activity_service_agreement);
    }

    public void contactButtonClick() {

    }

    @Override
    public void onClick(View view) {

    }
}
