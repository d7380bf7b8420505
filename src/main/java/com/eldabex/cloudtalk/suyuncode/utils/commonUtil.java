package com.eldabex.cloudtalk.suyuncode.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class commonUtil {

	/**
	 * 时间戳转时间字符串
	 */
	public static String stampToTime(Long stampTime,String timeFormat){
		Date date=new Date();
		SimpleDateFormat format=new SimpleDateFormat(timeFormat);
		String time=format.format(new Date(stampTime));
		return time;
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
		boolean isClick2;
		if (currentTime - lastClickTime > SPACE_TIME) {
			isClick2 = false;
		} else {
			isClick2 = true;
		}
		lastClickTime = currentTime;
		return isClick2;
	}

}
