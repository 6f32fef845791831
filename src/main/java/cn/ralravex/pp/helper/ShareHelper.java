/*
 * Supplies the mapping from each share platform to the package name of the app that receives its
 * shares, through a single instance for the whole process.
 */
package cn.ralravex.pp.helper;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

import cn.briletia.share.SharePlatform;

/** The share settings ShareManager starts with: the app that takes each platform's shares. */
public class ShareHelper {
    private static ShareHelper instance;

    private ShareHelper() {
    }

    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * A new EnumMap is built on every call, so callers may change the map they get without
     * affecting anyone else. Iteration follows the declaration order of SharePlatform, and a
     * platform with no entry gets null from get.
     */
    public Map<SharePlatform, String> getConfig() {
        Map<SharePlatform, String> packages = new EnumMap<SharePlatform, String>(SharePlatform.class);
        packages.put(SharePlatform.WEIXIN, "com.tencent.mm");
        // Both of these platforms go to the same package.
        packages.put(SharePlatform.FRIEND_CIRCLE, "com.tencent.mm");
        packages.put(SharePlatform.WEIBO, "com.sina.weibo");
        packages.put(SharePlatform.QQ, "com.tencent.mobileqq");
        packages.put(SharePlatform.QZONE, "com.qzone");
        return packages;
    }
}
