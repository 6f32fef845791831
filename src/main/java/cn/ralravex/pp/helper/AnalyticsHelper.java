/*
 * Forwards named events to MobclickAgent; the class is never instantiated.
 */
package cn.ralravex.pp.helper;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Reports the app's events to Umeng analytics. */
public final class AnalyticsHelper {
    private AnalyticsHelper() {
    }

    public static void reportEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
