package com.eldabex.cloudtalk.suyuncode.utils;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ViewUtil {

	/**
	 * @param dp:设备独立像素.
	 * @return int类型，既像素值。
	 * 将独立像素dp值转换成像素 px。
	 */
	public static int getPixelsFromDp(WindowManager windowManager, int dp) {
		int pixelsSum = 0;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int verticalPixels = displayMetrics.densityDpi;
		pixelsSum = dp * verticalPixels / 160;
		return pixelsSum;
	}
}
