/*
 * Stand-in for the Xiaomi push SDK's message class; no registry serves the SDK. A push message
 * as the app reads it.
 */
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private final int passThrough;
    private final String title;
    private final String description;
    private final Map<String, String> extra;
    private final int notifyId;

    public MiPushMessage(int passThrough, String title, String description,
            Map<String, String> extra, int notifyId) {
        this.passThrough = passThrough;
        this.title = title;
        this.description = description;
        this.extra = extra == null ? new HashMap<String, String>() : extra;
        this.notifyId = notifyId;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public int getNotifyId() {
        return notifyId;
    }

    @Override
    public String toString() {
        return "MiPushMessage{passThrough=" + passThrough + ", title=" + title
                + ", description=" + description + ", extra=" + extra + ", notifyId=" + notifyId + "}";
    }
}
