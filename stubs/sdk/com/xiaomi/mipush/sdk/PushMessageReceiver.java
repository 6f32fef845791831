/*
 * Stand-in for the Xiaomi push SDK's receiver; no registry serves the SDK and its push server can't
 * be had. It reads the broadcasts MiPushClient (or a test) sends with ACTION_RECEIVE_MESSAGE and
 * hands them to onReceiveMessage or onCommandResult.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            onCommandResult(context, new MiPushCommandMessage(command,
                    intent.getStringArrayListExtra("arguments")));
            return;
        }
        Map<String, String> extra = new HashMap<String, String>();
        Bundle extras = intent.getBundleExtra("extra");
        if (extras != null) {
            for (String key : extras.keySet()) {
                extra.put(key, extras.getString(key));
            }
        }
        onReceiveMessage(context, new MiPushMessage(intent.getIntExtra("pass_through", 0),
                intent.getStringExtra("title"), intent.getStringExtra("description"), extra,
                intent.getIntExtra("notify_id", 0)));
    }

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);

    public abstract void onReceiveMessage(Context context, MiPushMessage message);
}
