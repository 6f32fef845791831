/*
 * Turns ShareCallback events for a joke share into toasts on the ScreenLockActivity: success,
 * failure and cancel each show fixed text, while start and end do nothing.
 */
package cn.ralravex.pp.activity.locker;

import cn.briletia.common.widget.Toaster;
import cn.briletia.share.ShareCallback;
import cn.briletia.share.SharePlatform;

class JokeShareCallback implements ShareCallback {

        final ScreenLockActivity activity;

        JokeShareCallback(ScreenLockActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onShareStart(SharePlatform platform, String message) {

        }

        @Override
        public void onShareSuccess(SharePlatform platform, String message) {
            Toaster.makeText(activity, "分享成功").show();
        }

        @Override
        public void onShareFailure(SharePlatform platform, String message) {
            // The message, such as ShareHandler's no app to share with, is not shown; every
            // failure gets the same toast.
            Toaster.makeText(activity, "分享失败").show();
        }

        @Override
        public void onShareEnd(SharePlatform platform, String message) {

        }

        @Override
        public void onShareCancel(SharePlatform platform, String message) {
            Toaster.makeText(activity, "您已取消分享").show();
        }
    }
