/*
 * Formats millisecond timestamps with a given pattern and debounces clicks using a shared static
 * timestamp.
 */
package com.eldabex.cloudtalk.suyuncode.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class commonUtil {

	/**
	 * 时间戳转时间字符串
	 */
	public static String stampToTime(Long stampTime,String timeFormat){
		SimpleDateFormat format=new SimpleDateFormat(timeFormat);
		return format.format(new Date(stampTime));
	}
	/**
	 * 点击时间间隔(毫秒)
	 */
	private static final int SPACE_TIME = 2000;

	/**
	 * 上次点击时间
	 */
	private static long lastClickTime;

	/**
	 * 判断页面点击间隔
	 */
	public static synchronized boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		boolean doubleClick;
		// Any call within 2000 ms of the previous one counts as a double click, and every call
		// resets the timestamp: calls at 0, 1500 and 3600 ms give false, true, false.
		if (currentTime - lastClickTime > SPACE_TIME) {
			doubleClick = false;
		} else {
			doubleClick = true;
		}
		lastClickTime = currentTime;
		return doubleClick;
	}

}
