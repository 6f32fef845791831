/*
 * Checks the order in which a pull-to-refresh list is released. LoadingHelper is attached to a
 * task that is already running, and the task's own callback must still see the list refreshing,
 * with refreshing ended only after that callback.
 */
package cn.ralravex.pp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;

@RunWith(RobolectricTestRunner.class)
public class LoadingHelperTest {
    @Test
    public void refreshCompletesAfterTheTasksOwnCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshListView view = new PullToRefreshListView(activity);
        activity.setContentView(view);
        final List<String> seen = new ArrayList<String>();
        Task task = new Task(activity) {
            @Override
            protected Object doInBackground(Object[] params) {
                return 1;
            }
        };
        task.setCallback(new TaskCallback() {
            public void onSuccess(Task t, Object result) {
                seen.add("callback, refreshing " + view.isRefreshing());
            }

            public void onFailure(Task t, Object result) {
                seen.add("failure");
            }
        });
        // The task starts before the helper is attached, so the helper must also work on a task it
        // did not see begin.
        task.execute();
        LoadingHelper.attach(task, view, true);

        long end = System.currentTimeMillis() + 5000;
        // Pumps the main looper every 10 ms, for at most 5 s, until the task reports itself
        // finished.
        while (!task.isFinished() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[callback, refreshing true]", seen.toString());
        assertFalse(view.isRefreshing());
    }
}
