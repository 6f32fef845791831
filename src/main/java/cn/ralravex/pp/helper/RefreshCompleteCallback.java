/*
 * Ends the pull-to-refresh animation of a view once a task is over, and it does so whether the
 * task succeeded or failed.
 */
package cn.ralravex.pp.helper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;

class RefreshCompleteCallback implements TaskCallback {
    final PullToRefreshBase view;

    RefreshCompleteCallback(PullToRefreshBase view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        view.onRefreshComplete();
    }

    /**
     * Failure also ends the refresh, so the spinner is dismissed even when the load went wrong.
     */
    @Override
    public void onFailure(Task task, Object result) {
        view.onRefreshComplete();
    }
}
