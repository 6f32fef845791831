/*
 * Connects PullToRefresh views to their callbacks. One overload sets a view's refresh listener and
 * label; the other ends a view's refresh when a Task finishes.
 */
package cn.ralravex.pp.helper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.briletia.common.task.Task;

/** Ties pull-to-refresh views to their listener and to the tasks that refresh them. */
public final class LoadingHelper {
    private LoadingHelper() {
    }

    /** A pull on the view calls the listener; the label, if any, shows under the pull text. */
    public static void attach(PullToRefreshBase view, PullToRefreshBase.OnRefreshListener listener,
            CharSequence lastUpdatedLabel) {
        view.setOnRefreshListener(listener);
        // The label is set through the loading layout proxy, which passes it on to the view's
        // loading layouts.
        view.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdatedLabel);
    }

    /**
     * The view's refresh completes when the task ends, after the task's own callback, whether this
     * is called before or after execute(). showRefreshing shows the refreshing state at once.
     */
    public static void attach(Task task, final PullToRefreshBase view, boolean showRefreshing) {
        if (showRefreshing) {
            view.setRefreshing();
        }
        task.addFinishListener(new RefreshCompleteCallback(view));
    }
}
