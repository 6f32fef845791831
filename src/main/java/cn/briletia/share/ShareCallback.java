/*
 * ShareHandler.share with a callback calls onShareStart, then onShareSuccess or onShareFailure
 * with a reason, then onShareEnd, all before it returns.
 */
package cn.briletia.share;

/** Told how a share goes: start, then success, failure or cancel, then end. */
public interface ShareCallback {
    void onShareStart(SharePlatform platform, String message);

    void onShareSuccess(SharePlatform platform, String message);

    void onShareFailure(SharePlatform platform, String message);

    void onShareEnd(SharePlatform platform, String message);

    void onShareCancel(SharePlatform platform, String message);
}
