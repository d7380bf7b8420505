/*
 * Hands a portrait address to Glide and shows the default portrait drawable whenever loading
 * fails.
 */
package com.eldabex.cloudtalk.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eldabex.cloudtalk.R;

/**
 * Loads pictures into views.
 */
public class ImageLoaderUtils {

    public static void displayUserPortraitImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).error(R.drawable.rc_default_portrait).into(imageView);
    }
}
