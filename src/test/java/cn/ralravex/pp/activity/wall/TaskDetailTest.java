package cn.ralravex.pp.activity.wall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import cn.ralravex.pp.R;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.model.DownloadTaskInfoList;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.service.HostService;
import cn.ralravex.pp.testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {
    @Rule
    public TestSupport app = new TestSupport();

    private TaskInfo task;

    private TaskDetailActivity open(String downloadUrl) throws Exception {
        Backend.signIn();
        task = ((DownloadTaskInfoList) Backend.call(ApiRequests.downloadTaskListRequest())).get(0);
        if (downloadUrl != null) {
            task.download_url = downloadUrl;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("extra_task", task).putExtra("extra_url", "http://tasks.example/detail?task_id=201");
        return Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
    }

    private static String button(TaskDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_text)).getText().toString();
    }

    private static void assertHandedToHostService(TaskDetailActivity activity) {
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(HostService.class.getName(), service.getComponent().getClassName());
        assertEquals(101, service.getIntExtra("extra_task_type", -1));
        assertEquals("201", ((TaskInfo) service.getSerializableExtra("extra_task")).task_id);
    }

    @Test
    public void finishedDownloadSubmitsTheTaskShowsItsPushesAndInstalls() throws Exception {
        TaskDetailActivity activity = open(null);
        assertEquals("立即下载", button(activity));
        activity.findViewById(R.id.bottom_bar).performClick();
        assertEquals("", button(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_progress).getVisibility());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.await(() -> shadowOf(manager).size() == 1);
        Notification pushed = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("完成「记账本」，获得1.00元", pushed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("立即安装", button(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_progress).getVisibility());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertHandedToHostService(activity);
    }

    @Test
    public void failedDownloadOffersToDownloadAgain() throws Exception {
        TaskDetailActivity activity = open(RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + "files/missing");
        activity.findViewById(R.id.bottom_bar).performClick();
        TestSupport.await(() -> "重新下载".equals(button(activity)));
    }

    @Test
    public void installedAppIsSignedInThroughHostService() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.jizhang";
        packages.installPackage(info);
        ComponentName main = new ComponentName(info.packageName, "com.example.jizhang.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);

        TaskDetailActivity activity = open(null);
        assertEquals("立即签到", button(activity));
        activity.findViewById(R.id.bottom_bar).performClick();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        assertHandedToHostService(activity);
    }
}
