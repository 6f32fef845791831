package cn.briletia.common.util;

import android.util.Log;

/**
 * Logs at debug, info or verbose level under a fixed tag. String.valueOf logs a null message as
 * "null" instead of failing.
 */
public final class LogUtil {
    private static final String TAG = "PP";

    private LogUtil() {
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
