package com.eldabex.cloudtalk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;

/**
 * A settings row: a title (attribute item_title) and either a shown value or, with
 * item_editable="true", a field to type it in.
 */
public class SettingItemView extends FrameLayout {

    private final TextView valueView;
    private final EditText editView;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ui_setting_item, this);
        valueView = findViewById(R.id.ui_setting_item_value);
        editView = findViewById(R.id.ui_setting_item_edit);
        // Rows share the field's id, so its saved state would go to every row of the screen.
        editView.setSaveEnabled(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        ((TextView) findViewById(R.id.ui_setting_item_title)).setText(a.getString(R.styleable.SettingItemView_item_title));
        boolean editable = a.getBoolean(R.styleable.SettingItemView_item_editable, false);
        a.recycle();
        valueView.setVisibility(editable ? GONE : VISIBLE);
        editView.setVisibility(editable ? VISIBLE : GONE);
    }

    public String getValue() {
        return valueView.getText().toString();
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public String getEditValue() {
        return editView.getText().toString();
    }

    public void setEditValue(String value) {
        editView.setText(value);
    }
}
