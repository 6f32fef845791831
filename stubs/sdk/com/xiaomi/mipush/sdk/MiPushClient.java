/*
 * Stand-in for the Xiaomi push SDK's client; no registry serves the SDK and its push server can't
 * be had. registerPush answers at once with a regId made from the app id and the device, sent to the
 * app's receiver as the result of the "register" command.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.UUID;

public final class MiPushClient {
    private MiPushClient() {
    }

    /**
     * appKey goes unused in this stub; the Xiaomi SDK registers with both app id and app key.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String device = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        ArrayList<String> arguments = new ArrayList<String>();
        arguments.add(UUID.nameUUIDFromBytes((appId + ":" + device).getBytes()).toString());
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", "register");
        intent.putStringArrayListExtra("arguments", arguments);
        context.sendBroadcast(intent);
    }
}
