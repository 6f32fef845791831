/*
 * Formats epoch millis as Chinese-style time, date and weekday strings in the device's default
 * time zone.
 */
package cn.briletia.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private DateUtils() {
    }

    /** The time of day, e.g. "08:05". */
    public static String formatTime(long time) {
        // HH gives a 24-hour clock, so 8:05 pm prints as "20:05".
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** The date, e.g. "12月15日". */
    public static String formatDate(long time) {
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(time));
    }

    /** The weekday, "星期一" in full or "周一" short. */
    public static String formatWeek(long time, boolean full) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK. Monday
        // is 2 and gives "一".
        return (full ? "星期" : "周") + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
