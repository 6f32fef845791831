/*
 * Reacts to ShareListener events for the locker fragment's task share with toasts in
 * fragment.context, and on a success also reports the task through fragment.reportTask.
 */
package cn.ralravex.pp.activity.locker;

import cn.briletia.common.widget.Toaster;
import cn.briletia.share.ShareListener;
import cn.briletia.share.SharePlatform;

/**
 * Shows share results as toasts. Only onShareSuccess reports the task. Ignored shares show
 * nothing.
 */
class TaskShareListener implements ShareListener {

    /**
     * Supplies the toast context, the current task and reportTask.
     */
    final LockerFragment fragment;


    TaskShareListener(LockerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShareResult(SharePlatform platform, String msg) {
        // Shows the same text as onShareSuccess but reports nothing.
        Toaster.makeText(fragment.context, "分享成功").show();
    }

    @Override
    public void onShareCancelled(SharePlatform platform, String msg) {
        Toaster.makeText(fragment.context, "分享已取消").show();
    }

    @Override
    public void onShareIgnored(SharePlatform platform, String msg) {
    }

    @Override
    public void onShareUnavailable(SharePlatform platform, String msg) {
        // ShareHandler calls this when no activity accepted the share intent.
        Toaster.makeText(fragment.context, "您未安装此软件或版本太低").show();
    }

    @Override
    public void onShareSuccess(SharePlatform targetPlatform, String message) {
        Toaster.makeText(fragment.context, "分享成功").show();
        // The task may be null, and then the toast still shows but nothing is reported.
        if (fragment.task != null) {
            // Type 3 is the report code for a successful share.
            fragment.reportTask(fragment.task.task_id, 3);
        }
    }
}
