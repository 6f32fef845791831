/*
 * Start-time work done through a single instance for the whole process. start() registers with the
 * push service using the app id and key, and start(name) sends one analytics event. The two calls
 * are independent, so a caller that wants both must make both.
 */
package cn.ralravex.pp.helper;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/** The work of each app start: push registration and the start report. */
public class StartupHelper {
    /** Placeholders for the ids the push console issues to the app. */
    private static final String PUSH_APP_ID = "PUSH_APP_ID";
    private static final String PUSH_APP_KEY = "PUSH_APP_KEY";

    private static StartupHelper instance;
    private final Context context;

    private StartupHelper(Context context) {
        this.context = context;
    }

    public static synchronized StartupHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept because the singleton outlives any Activity that
            // calls it.
            instance = new StartupHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Registers for push; the regId comes back to MiPushMessageReceiver, which keeps it. */
    public void start() {
        MiPushClient.registerPush(context, PUSH_APP_ID, PUSH_APP_KEY);
    }

    /** Reports this start to analytics under the given name. */
    public void start(String name) {
        // Despite sharing the name start, this overload does no push registration.
        AnalyticsHelper.reportEvent(context, name);
    }
}
