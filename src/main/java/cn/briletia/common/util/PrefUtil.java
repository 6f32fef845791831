/*
 * Wraps one private preferences file. Each getInstance builds a new wrapper, but every wrapper
 * reads and writes the same file.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The library's own preferences file. */
public final class PrefUtil {
    private final SharedPreferences prefs;

    private PrefUtil(Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("briletia_common", Context.MODE_PRIVATE);
    }

    public static PrefUtil getInstance(Context context) {
        return new PrefUtil(context);
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply makes the change visible to readers at once and writes it to disk in the
        // background.
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
