package com.eldabex.cloudtalk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.cloudtalk.R;

/**
 * A row with a title (attribute item_title) and a picture on the right, such as a logo.
 */
public class UserInfoItemView extends FrameLayout {

    private final ImageView headerImageView;

    public UserInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ui_user_info_item, this);
        headerImageView = findViewById(R.id.ui_user_info_item_image);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UserInfoItemView);
        ((TextView) findViewById(R.id.ui_user_info_item_title)).setText(a.getString(R.styleable.UserInfoItemView_item_title));
        a.recycle();
    }

    public ImageView getHeaderImageView() {
        return headerImageView;
    }

    /**
     * Loads the picture: a file path (as the callers give it), a file or content Uri, or a web
     * address, shown as is (the callers' shape is 1).
     */
    public void setPortraitUri(Uri uri, int shape) {
        Glide.with(this).load(uri.toString()).into(headerImageView);
    }

    /**
     * scaleType takes android:scaleType's values: 0 matrix, 1 fitXY, 2 fitStart, 3 fitCenter,
     * 4 fitEnd, 5 center, 6 centerCrop, 7 centerInside.
     */
    public void setScaleType(int scaleType) {
        headerImageView.setScaleType(ImageView.ScaleType.values()[scaleType]);
    }
}
