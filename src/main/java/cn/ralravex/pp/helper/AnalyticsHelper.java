package cn.ralravex.pp.helper;

import android.content.Context;

/** Reports the app's events to Umeng analytics. */
public final class AnalyticsHelper {
    private AnalyticsHelper() {
    }

    public static void reportEvent(Context context, String eventId) {
        com.umeng.analytics.c.a(context, eventId);
    }
}
