/*
 * Keeps one static map from platform to app package, filled by init, and builds a fresh
 * ShareHandler for each request with that package.
 */
package cn.briletia.share;

import android.app.Activity;
import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/** Hands out the sharer of each platform; init gives the package of each platform's app. */
public final class ShareManager {
    private static final Map<SharePlatform, String> PACKAGES =
            new EnumMap<SharePlatform, String>(SharePlatform.class);
    /**
     * Created lazily by the synchronized getInstance; the context argument is not kept.
     */
    private static ShareManager instance;

    private ShareManager() {
    }

    public static void init(Map<SharePlatform, String> platformPackages) {
        PACKAGES.putAll(platformPackages);
    }

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public ShareHandler getShareHandler(Activity activity, SharePlatform platform) {
        // A platform missing from the map gives a null package, so the handler falls back to a
        // chooser.
        return new ShareHandler(activity, platform, PACKAGES.get(platform));
    }

    /** The activity is going away; its sharers hold nothing to let go of. */
    public void release(Activity activity) {
    }
}
