/*
 * Typed wrappers over the default shared preferences, fetched again from the context on every
 * call. Getters fall back to false, null or 0. Setters use apply(), so a value can be read back at
 * once and is written to disk later.
 */
package cn.ralravex.pp.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's default preferences; a missing value reads as false, null or 0. */
public final class PrefUtil {
    private PrefUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key) {
        // The two-argument form defaults to false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Reading a key that was stored with another type throws ClassCastException, as
        // SharedPreferences does.
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** Whether the offer wall task was opened; OfferWallFragment stores it under the task's key. */
    public static boolean isTaskClicked(Context context, String taskKey) {
        // The task's key is used as it is, in the same namespace as every other default
        // preference, so it must not clash with them.
        return getBoolean(context, taskKey);
    }

    public static void setTaskClicked(Context context, String taskKey, boolean clicked) {
        // Storing false writes false rather than removing the key; a missing key and false both
        // read back as not clicked.
        putBoolean(context, taskKey, clicked);
    }
}
