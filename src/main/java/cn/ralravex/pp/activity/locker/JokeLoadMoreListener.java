/*
 * Starts the next page load for one JokeFragment tab when its load-more item is clicked: it stops
 * any running first load, then starts a new moreTask through fragment.startLoad unless the last
 * one is still running, and sets the item to loading or no more.
 */
package cn.ralravex.pp.activity.locker;

import cn.ralravex.pp.helper.AsyncTaskUtils;
import cn.ralravex.pp.widget.OnLoadMoreListener;
import cn.ralravex.pp.widget.StatefulItemView;

/**
 * Asks for the next page of one tab of the JokeFragment. this.position is the tab index fixed
 * at construction, while the position parameter is the number of items the list holds.
 */
class JokeLoadMoreListener implements OnLoadMoreListener {

    final JokeFragment fragment;
    private int position;


    public JokeLoadMoreListener(JokeFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onLoadMore(StatefulItemView view, int position) {
        // A null view does nothing, not even cancelling loadTask.
        if (view != null) {
            // The load task is cancelled on every click, even when no new more task can start.
            AsyncTaskUtils.cancelQuietly(fragment.loadTask);
            // A new more task starts only once the previous one has finished, so clicks during a
            // running load are ignored.
            if (AsyncTaskUtils.isTaskDone(fragment.moreTask)) {
                AsyncTaskUtils.cancelQuietly(fragment.moreTask);
                // tabEnabled is set to false by JokeLoadMoreCallback after a page comes back
                // empty.
                if (!fragment.tabEnabled[this.position]) {
                    view.setState(StatefulItemView.STATE_NO_MORE);
                } else {
                    // startLoad may return null, which is handled like a disabled tab.
                    fragment.moreTask = fragment.startLoad(fragment.loadMoreHelpers[this.position], position, this.position);
                    if (fragment.moreTask == null) {
                        view.setState(StatefulItemView.STATE_NO_MORE);
                    } else {
                        view.setState(StatefulItemView.STATE_LOADING);
                        view.setBusy(true);
                        // The view is already in its loading state before the task starts.
                        fragment.moreTask.execute();
                    }
                }
            }
        }
    }
}
