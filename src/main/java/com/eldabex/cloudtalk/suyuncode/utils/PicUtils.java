/*
 * Loads an image URL into an ImageView through Glide with 6-pixel rounded corners, falling back to
 * the default portrait drawable when loading fails.
 */
package com.eldabex.cloudtalk.suyuncode.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eldabex.cloudtalk.R;

public class PicUtils {
	public static void loadHead(Context context, ImageView imageView, String url) {
		RoundedCorners roundedCorners = new RoundedCorners(6);
		RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners);
		Glide.with(context).load(url).error(R.drawable.rc_default_portrait).apply(requestOptions).into(imageView);
	}
}
