/*
 * Stand-in for the Umeng analytics SDK (its MobclickAgent, under the name the app's calls use).
 * No registry serves the SDK and its server can't be had: this keeps the calls and records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public final class c {
    private c() {
    }

    /** Switches the SDK's debug mode. */
    public static void a(boolean debug) {
    }

    /** A page was left (onPause). */
    public static void a(Context context) {
    }

    /** A page was shown (onResume). */
    public static void b(Context context) {
    }

    /** An event happened. */
    public static void a(Context context, String eventId) {
    }
}
