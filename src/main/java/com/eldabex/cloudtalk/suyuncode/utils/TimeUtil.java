/*
 * Date helpers that all read from one shared static Calendar, resetting it to the current time on
 * each call, plus lookups that turn weekday and week-of-month numbers into Chinese labels.
 */
package com.eldabex.cloudtalk.suyuncode.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	private static Calendar calendar = Calendar.getInstance();

	public static String joinMonth(int day) {
		calendar.setTime(new Date());
		// Calendar months start at 0, hence the +1: on a March date, joinMonth(5) returns "3月5日".
		int month = calendar.get(Calendar.MONTH) + 1;
		return month + "月" + day + "日";
	}

	public static int getYear() {
		calendar.setTime(new Date());
		return calendar.get(Calendar.YEAR);
	}

	public static int getMonth() {
		calendar.setTime(new Date());
		// Unlike joinMonth, this returns the raw 0-based month, so January is 0.
		return calendar.get(Calendar.MONTH);
	}

	public static int getDay() {
		calendar.setTime(new Date());
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public static String toWeek(int week) {
		String weekStr = "";
		// Takes Calendar.DAY_OF_WEEK values, 1 for Sunday to 7 for Saturday; any other value gives
		// an empty string, as in toWeekOfMonth outside 1 to 7.
		switch (week) {
			case Calendar.SUNDAY:
				weekStr = "周日";
				break;
			case Calendar.MONDAY:
				weekStr = "周一";
				break;
			case Calendar.TUESDAY:
				weekStr = "周二";
				break;
			case Calendar.WEDNESDAY:
				weekStr = "周三";
				break;
			case Calendar.THURSDAY:
				weekStr = "周四";
				break;
			case Calendar.FRIDAY:
				weekStr = "周五";
				break;
			case Calendar.SATURDAY:
				weekStr = "周六";
				break;
			default:
				break;
		}
		return weekStr;
	}

	public static String toWeekOfMonth(int week) {
		String weekStr = "";
		switch (week) {
			case 1:
				weekStr = "第一周";
				break;
			case 2:
				weekStr = "第二周";
				break;
			case 3:
				weekStr = "第三周";
				break;
			case 4:
				weekStr = "第四周";
				break;
			case 5:
				weekStr = "第五周";
				break;
			case 6:
				weekStr = "第六周";
				break;
			case 7:
				weekStr = "第七周";
				break;
			default:
				break;
		}
		return weekStr;
	}

}
