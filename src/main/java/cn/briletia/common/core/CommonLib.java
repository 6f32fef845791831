/*
 * Holds one application context that static helpers such as FileCache read; getContext returns
 * null until init has run, so init must be called first.
 */
package cn.briletia.common.core;

import android.content.Context;

/** Keeps the application context for the library's static helpers. */
public final class CommonLib {
    private static Context appContext;

    private CommonLib() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
