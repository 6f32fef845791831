/*
 * Checks how TaskListActivity's two task tabs react to row clicks. listOf takes a fragment's
 * pull-to-refresh list and waits until it holds more rows than its headers and footers. click
 * clicks a data row, offsetting its position by the header count, then asserts and returns the
 * started activity. The first tab lists download tasks, which need a bound phone before a task
 * opens; the second lists sign tasks.
 */
package cn.ralravex.pp.activity.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.activity.profile.BinDingPhoneActivity;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TaskListTest {
    @Rule
    public TestSupport app = new TestSupport();

    private static ListView listOf(Fragment fragment) {
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_container))
                .getRefreshableView();
        // getCount includes headers and footers, so only a larger count means data rows have
        // loaded.
        TestSupport.await(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    private static Intent click(TaskListActivity activity, ListView list, int row, Class<?> screen) {
        // The position includes the header rows, while the id argument is the data row index.
        list.performItemClick(null, list.getHeaderViewsCount() + row, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void downloadTabAsksForAPhoneFirstAndSignTabOpensTheDetail() {
        ActivityController<TaskListActivity> controller = Robolectric.buildActivity(TaskListActivity.class).setup();
        TaskListActivity activity = controller.get();
        ListView downloads = listOf((Fragment) activity.fragments.get(0));
        assertEquals(3, ((DownloadTaskListFragment) activity.fragments.get(0)).tasks.size());

        // With no phone stored, the first download task raises a phone-binding dialog. Its
        // positive button reaches BinDingPhoneActivity only once the main looper has run.
        downloads.performItemClick(null, downloads.getHeaderViewsCount(), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("绑定手机号", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BinDingPhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A phone is stored in the cached money data, then the activity is paused and resumed so
        // the screen picks it up. After that, rows open their screens directly.
        UserMoney money = new UserMoney();
        money.phone = "13800000000";
        UserDataManager.getInstance(activity).saveConfig(null, money);
        controller.pause().resume();
        Intent detail = click(activity, downloads, 0, TaskDetailActivity.class);
        assertEquals("201", ((TaskInfo) detail.getSerializableExtra("extra_task")).task_id);
        // The greedy pattern strips everything up to the last question mark, so only the query is
        // compared and the detail URL's host is left open.
        assertEquals("task_id=201", detail.getStringExtra("extra_url").replaceAll(".*\\?", ""));
        // Row 2 (task 203) opens a plain web page instead of the detail screen.
        Intent web = click(activity, downloads, 2, WebViewActivity.class);
        assertEquals("http://tasks.example/203", web.getStringExtra("extra_url"));

        // Tapping the sign tab shows the second fragment, whose row 1 is task 302.
        activity.findViewById(R.id.tv_sign_list).performClick();
        ListView signs = listOf((Fragment) activity.fragments.get(1));
        Intent sign = click(activity, signs, 1, TaskDetailActivity.class);
        assertEquals("302", ((TaskInfo) sign.getSerializableExtra("extra_task")).task_id);
    }

    @Test
    public void headerRowOpensNoTask() {
        TaskListActivity activity = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        ListView downloads = listOf((Fragment) activity.fragments.get(0));
        // One position before the first data row is the last header row. A click there must open
        // neither a dialog nor a screen.
        downloads.performItemClick(null, downloads.getHeaderViewsCount() - 1, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
