/*
 * ShareHandler.share with a listener calls onShareSuccess when an app took the share and
 * onShareUnavailable otherwise.
 */
package cn.briletia.share;

/** Told how a share ended. */
public interface ShareListener {
    void onShareResult(SharePlatform platform, String message);

    void onShareCancelled(SharePlatform platform, String message);

    void onShareIgnored(SharePlatform platform, String message);

    void onShareUnavailable(SharePlatform platform, String message);

    void onShareSuccess(SharePlatform platform, String message);
}
