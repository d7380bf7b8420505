/*
 * Converts dp to pixels from the display's density as dp * densityDpi / 160.
 */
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
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int densityDpi = displayMetrics.densityDpi;
		// Integer division truncates: 3 dp at 240 dpi gives 720 / 160 = 4, not 4.5.
		return dp * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}
}
