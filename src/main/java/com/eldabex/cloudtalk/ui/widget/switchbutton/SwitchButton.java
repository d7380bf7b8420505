/*
 * Adds nothing to SwitchCompat; the two-argument constructor lets it be inflated from layout XML.
 */
package com.eldabex.cloudtalk.ui.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A checkable on/off switch.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
