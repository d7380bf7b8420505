/*
 * Checks the small helpers in TimeUtil and commonUtil: weekday and week-of-month labels, month
 * text, timestamp formatting and double-click detection.
 */
package com.eldabex.cloudtalk.suyuncode.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class TimeAndClickUtilTest {

    @Test
    public void weekNumbersFollowCalendarOrderStartingOnSunday() {
        assertEquals("周日", TimeUtil.toWeek(Calendar.SUNDAY));
        assertEquals("周一", TimeUtil.toWeek(Calendar.MONDAY));
        assertEquals("周六", TimeUtil.toWeek(Calendar.SATURDAY));
        // Calendar numbers Sunday 1 to Saturday 7, so 0 and 8 fall outside that range and give an
        // empty string.
        assertEquals("", TimeUtil.toWeek(0));
        assertEquals("", TimeUtil.toWeek(8));
        assertEquals("第一周", TimeUtil.toWeekOfMonth(1));
        assertEquals("第七周", TimeUtil.toWeekOfMonth(7));
        assertEquals("", TimeUtil.toWeekOfMonth(8));
    }

    @Test
    public void joinMonthUsesTheCurrentMonthCountedFromOne() {
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(month + "月5日", TimeUtil.joinMonth(5));
        // getMonth returns the zero-based Calendar month, one less than the month joinMonth
        // prints.
        assertEquals(month - 1, TimeUtil.getMonth());
    }

    @Test
    public void stampToTimeFormatsInTheGivenPattern() {
        TimeZone saved = TimeZone.getDefault();
        // The default zone is set to UTC so that 1577934240000 ms formats as 2020-01-02 03:04. The
        // finally block restores it so other tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2020-01-02 03:04", commonUtil.stampToTime(1577934240000L, "yyyy-MM-dd HH:mm"));
            assertEquals("1970/01/01", commonUtil.stampToTime(0L, "yyyy/MM/dd"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aSecondClickWithinTwoSecondsIsADoubleClick() {
        // Resetting lastClickTime to 0 makes the first call look far from any earlier click. The
        // second call follows at once, inside two seconds.
        ReflectionHelpers.setStaticField(commonUtil.class, "lastClickTime", 0L);
        assertFalse(commonUtil.isDoubleClick());
        assertTrue(commonUtil.isDoubleClick());
    }
}
