/*
 * Turns a pull on the sign task list into a forced reload through
 * SignTaskListFragment.refreshTasks.
 */
package cn.ralravex.pp.activity.wall;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SignTaskRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final SignTaskListFragment fragment;

    SignTaskRefreshListener(SignTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        fragment.refreshTasks();
    }
}
