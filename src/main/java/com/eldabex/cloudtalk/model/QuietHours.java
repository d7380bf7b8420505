package com.eldabex.cloudtalk.model;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time-of-day helpers: a time as "HH:mm:ss", and the hour and minute of a moment in local time.
 */
public class QuietHours {

    /**
     * For example 9, 5 gives "09:05:00".
     */
    public static String getFormatTime(int hour, int minute) {
        return String.format(Locale.ROOT, "%02d:%02d:00", hour, minute);
    }

    /**
     * Hour of the day (0-23) of the given epoch milliseconds, in the device's time zone.
     */
    public static int getHours(long timeMillis) {
        return calendar(timeMillis).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinutes(long timeMillis) {
        return calendar(timeMillis).get(Calendar.MINUTE);
    }

    private static Calendar calendar(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }
}
