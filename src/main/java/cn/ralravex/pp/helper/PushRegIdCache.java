/*
 * Stores the push regId in the preferences under one fixed key, through a single instance for the
 * whole process. saveRegId writes the value through PrefUtil and getRegId reads it back through
 * PrefUtil, so getInstance has to be called before either of them.
 */
package cn.ralravex.pp.helper;

import android.content.Context;

/** The push regId that MiPushMessageReceiver last received, kept in the preferences. */
public class PushRegIdCache {
    private static final String KEY_REG_ID = "key_push_reg_id";
    private static PushRegIdCache instance;
    private final Context context;

    private PushRegIdCache(Context context) {
        this.context = context;
    }

    public static synchronized PushRegIdCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's context, so the long-lived
            // singleton never holds on to an Activity.
            instance = new PushRegIdCache(context.getApplicationContext());
        }
        return instance;
    }

    public String getRegId() {
        return PrefUtil.getString(context, KEY_REG_ID);
    }

    public void saveRegId(String regId) {
        PrefUtil.putString(context, KEY_REG_ID, regId);
    }
}
