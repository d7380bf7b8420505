/*
 * Offers the first complaint step, a choice among three complaint reasons, each opening its own
 * activity. Only the contact path passes on the talkId extra this screen was started with; the
 * other two start their screens with no extras.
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

public class ComplaintUserActivity extends TitleBaseActivity implements View.OnClickListener {
    private TextView contactButton;
    private TextView cheat;
    private TextView pretendSomeone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SealTitleBar titleBar = getTitleBar();
        titleBar.setType(SealTitleBar.Type.NORMAL);
        titleBar.setTitle("投诉");
        setContentView(R.layout.sunyun_complaint_user);

        contactButton = findViewById(R.id.contact_Button);
        contactButton.setOnClickListener(this);

        cheat = findViewById(R.id.cheat);
        cheat.setOnClickListener(this);

        pretendSomeone = findViewById(R.id.pretend_someone);
        pretendSomeone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_Button:
                contactButtonClick();
                break;
            case R.id.cheat:
                cheatButtonClick();
                break;
            case R.id.pretend_someone:
                pretendSomeone();
                break;
        }
    }

    /**
     * Forwards the talkId unchanged so the category and evidence screens after it can tie the
     * complaint to the same talk; a missing extra is forwarded as null.
     */
    public void contactButtonClick() {
        Intent intent = new Intent(this, ComplaintUserContentActivity.class);
        intent.putExtra("talkId", getIntent().getStringExtra("talkId"));
        startActivity(intent);
    }

    /**
     * Starts CheatActivity without the talkId or any other data, as pretendSomeone does for its
     * screen.
     */
    public void cheatButtonClick() {
        Intent intent = new Intent(ComplaintUserActivity.this, CheatActivity.class);
        startActivity(intent);
    }

    public void pretendSomeone() {
        Intent intent = new Intent(ComplaintUserActivity.this, PretendSomeoneActivity.class);
        startActivity(intent);
    }
}
