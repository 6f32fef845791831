/*
 * Null-safe empty checks, plus a phone check that trims its input first, so surrounding spaces are
 * ignored.
 */
package cn.briletia.common.util;

import java.util.regex.Pattern;

public final class StringUtils {
    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as not empty here.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isValidPhone(String phone) {
        // A null number is rejected before matching.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
