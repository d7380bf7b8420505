/*
 * Lets the user pick a complaint category from six buttons and opens the photo-evidence screen
 * with it. Each button maps to a fixed type string. ComplaintPictureEvidenceActivity reads that
 * string as the "type" extra and uploads it as the model's type field, together with the talkId
 * passed along from the screen before.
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

public class ComplaintUserContentActivity extends TitleBaseActivity implements View.OnClickListener {
    private TextView pornButton;
    private TextView crimeProhibitedButton;
    private TextView gamblingButton;
    private TextView politicalRumorButton;
    private TextView violenceButton;
    private TextView otherButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SealTitleBar titleBar = getTitleBar();
        titleBar.setType(SealTitleBar.Type.NORMAL);
        titleBar.setTitle("投诉");

        setContentView(R.layout.sunyun_complaint_content_user);
        pornButton = findViewById(R.id.porn_button);
        crimeProhibitedButton = findViewById(R.id.crime_prohibited_button);
        gamblingButton = findViewById(R.id.gambling_button);
        politicalRumorButton = findViewById(R.id.political_rumor_button);
        violenceButton = findViewById(R.id.violence_button);
        otherButton = findViewById(R.id.other_button);
        pornButton.setOnClickListener(this);
        crimeProhibitedButton.setOnClickListener(this);
        gamblingButton.setOnClickListener(this);
        politicalRumorButton.setOnClickListener(this);
        violenceButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These strings are the values the server receives as the complaint type, so changing one
        // changes what is uploaded; an unmatched view id does nothing.
        switch (v.getId()) {
            case R.id.porn_button:
                pictureEvidenceIntent("porn");
                break;
            case R.id.crime_prohibited_button:
                pictureEvidenceIntent("crime_prohibited");
                break;
            case R.id.gambling_button:
                pictureEvidenceIntent("gambling");
                break;
            case R.id.political_rumor_button:
                pictureEvidenceIntent("political_rumor");
                break;
            case R.id.violence_button:
                pictureEvidenceIntent("violence");
                break;
            case R.id.other_button:
                pictureEvidenceIntent("other");
                break;

        }
    }

    /**
     * Uses startActivity, so the result the evidence screen sets after an upload is not delivered
     * here, and this screen remains beneath it on the back stack.
     */
    public void pictureEvidenceIntent(String type) {
        Intent intent = new Intent(this, ComplaintPictureEvidenceActivity.class);
        intent.putExtra("talkId", getIntent().getStringExtra("talkId"));
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
