package com.eldabex.cloudtalk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;

/**
 * Title bar of TitleBaseActivity: a back button that finishes the activity, the title, and an
 * optional text button on the right.
 */
public class SealTitleBar extends LinearLayout {

    public enum Type {
        /** Back button and title. */
        NORMAL
    }

    private final TextView btnLeft;
    private final TextView tvTitle;
    private final TextView btnRight;

    public SealTitleBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.colorPrimary);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.ui_title_bar_height));
        inflate(context, R.layout.ui_seal_title_bar, this);
        btnLeft = findViewById(R.id.ui_title_bar_back);
        tvTitle = findViewById(R.id.ui_title_bar_title);
        btnRight = findViewById(R.id.ui_title_bar_right);
        btnLeft.setOnClickListener(v -> ((Activity) getContext()).finish());
    }

    /**
     * NORMAL, the only type, shows the back button (shown by default too).
     */
    public void setType(Type type) {
        btnLeft.setVisibility(VISIBLE);
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * Shows the right button with the text; a tap calls the listener while the bar is enabled.
     */
    public void setOnBtnRightClickListener(String text, OnClickListener listener) {
        btnRight.setText(text);
        btnRight.setVisibility(VISIBLE);
        btnRight.setOnClickListener(listener);
    }

    /**
     * Disabling the bar disables its right button too (the back button stays usable).
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        btnRight.setEnabled(enabled);
    }
}
