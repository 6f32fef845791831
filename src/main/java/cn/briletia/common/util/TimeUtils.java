/*
 * Parses a time string in a given pattern into epoch millis, and reads the current hour; both use
 * the default time zone.
 */
package cn.briletia.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class TimeUtils {
    private TimeUtils() {
    }

    /** The time the text gives in the pattern, in epoch millis; -1 when it can't be read. */
    public static long parse(String pattern, String text) {
        if (text == null) {
            return -1;
        }
        try {
            // DateFormat.parse reads from the start of the text, so characters after a complete
            // match are ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The hour of the day now, 0-23. */
    public static int getHour() {
        // HOUR_OF_DAY is the 24-hour field, so 3 pm gives 15.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
