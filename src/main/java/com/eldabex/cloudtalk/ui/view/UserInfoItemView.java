package com.eldabex.cloudtalk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
     * address. shape 0 crops it to a circle, as for a portrait; any other shape shows it as is.
     */
    public void setPortraitUri(Uri uri, int shape) {
        RequestBuilder<Drawable> request = Glide.with(this).load(uri.toString());
        if (shape == 0) {
            request = request.circleCrop();
        }
        request.into(headerImageView);
    }

    /**
     * scaleType takes android:scaleType's values: 0 matrix, 1 fitXY, 2 fitStart, 3 fitCenter,
     * 4 fitEnd, 5 center, 6 centerCrop, 7 centerInside.
     */
    public void setScaleType(int scaleType) {
        headerImageView.setScaleType(ImageView.ScaleType.values()[scaleType]);
    }
}
