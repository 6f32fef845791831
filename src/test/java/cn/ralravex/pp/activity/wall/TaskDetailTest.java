/*
 * Exercises TaskDetailActivity along a download task's whole path: download, install prompt,
 * handing the task to HostService, and payment once the task's app runs in front. It also covers
 * the pause, failure and already-installed cases. open signs in a new account once per test,
 * fetches the first download task, and reuses that same TaskInfo for every later open, so a
 * changed download_url carries over to later screens. The bottom bar's label, read by button,
 * shows the state: download, empty with a progress bar while running or paused, install, download
 * again, or sign in. downloadSubmitted checks HttpManager's cache for a reply to task 201's submit
 * request with arguments "-1" and 20.
 */
package cn.ralravex.pp.activity.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import cn.ralravex.pp.R;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.download.DownloadManager;
import cn.ralravex.pp.model.DetailList;
import cn.ralravex.pp.model.DownloadTaskInfoList;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.service.HostService;
import cn.ralravex.pp.testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {
    @Rule
    public TestSupport app = new TestSupport();

    /**
     * JUnit creates a new instance for each test, so this field lives for one test only; null
     * means no account has been signed in yet.
     */
    private TaskInfo task;

    /** The detail screen of task 201 (a new account signed in first), its download from the URL given. */
    private TaskDetailActivity open(String downloadUrl) throws Exception {
        if (task == null) {
            Backend.signIn();
            task = ((DownloadTaskInfoList) Backend.call(ApiRequests.downloadTaskListRequest())).get(0);
        }
        // A null URL keeps whatever download_url the task already has, which is the backend's
        // value unless an earlier call in this test replaced it.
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

    /**
     * Asserts that the next started service is HostService, with task type 101 and task 201. It
     * returns the intent so the test can start the service with exactly what the activity sent.
     */
    private static Intent assertHandedToHostService(TaskDetailActivity activity) {
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(HostService.class.getName(), service.getComponent().getClassName());
        assertEquals(101, service.getIntExtra("extra_task_type", -1));
        assertEquals("201", ((TaskInfo) service.getSerializableExtra("extra_task")).task_id);
        return service;
    }

    private static boolean downloadSubmitted() {
        return HttpManager.getCached(ApiRequests.submitTaskRequest("201", "-1", 20)) != null;
    }

    /**
     * After a finished download the label turns to install, the progress bar hides again, and the
     * next start is an APK install intent, identified by its MIME type.
     */
    private static void assertInstallerOpened(TaskDetailActivity activity) {
        assertEquals("立即安装", button(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_progress).getVisibility());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadedTaskPaysWhenHostServiceSeesItsAppRunInFront() throws Exception {
        TaskDetailActivity activity = open(null);
        assertEquals("立即下载", button(activity));
        // The click starts the download at once: the label empties and the progress bar appears
        // before any data has arrived.
        activity.findViewById(R.id.bottom_bar).performClick();
        assertEquals("", button(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_progress).getVisibility());

        // The install label and the submitted download may arrive in either order, so the wait
        // covers both.
        TestSupport.await(() -> "立即安装".equals(button(activity)) && downloadSubmitted());
        assertInstallerOpened(activity);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification exists yet, because payment waits for HostService to see the app
        // running.
        assertEquals(0, shadowOf(manager).size());

        // A foreground process under the task's bundle id, placed in ActivityManager's
        // running-process list for HostService to find.
        RunningAppProcessInfo process = new RunningAppProcessInfo("com.example.jizhang", 42, null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // The service is created and started with the intent the activity handed over. Idling the
        // main looper for five seconds then lets anything posted on it with a delay run.
        Robolectric.buildService(HostService.class, assertHandedToHostService(activity)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestSupport.await(() -> shadowOf(manager).size() == 1);
        Notification pushed = shadowOf(manager).getAllNotifications().get(0);
        // Payment appears twice: as a notification naming the task and its reward, and as the
        // account's single detail entry.
        assertEquals("完成「记账本」，获得1.00元", pushed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        DetailList details = (DetailList) Backend.call(ApiRequests.getDetailListRequest(null));
        assertEquals(1, details.size());
        assertEquals("完成任务：记账本", details.get(0).info);
    }

    @Test
    public void pausedDownloadStopsAndIsShownPausedUntilItIsResumed() throws Exception {
        // A larger file from a server of the test's own, whose first transfer holds after its first
        // half until the test lets it go: the download is still running when the pause comes.
        byte[] apk = new byte[64 * 1024];
        // held keeps the first transfer blocked at the halfway point. transfers counts requests,
        // so the test can show that resuming made exactly one new request.
        CountDownLatch held = new CountDownLatch(1);
        AtomicInteger transfers = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/big.apk", exchange -> {
            // Only the first request stops halfway; any later request gets the whole body in one
            // write.
            boolean first = transfers.incrementAndGet() == 1;
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream out = exchange.getResponseBody();
            out.write(apk, 0, first ? apk.length / 2 : apk.length);
            if (first) {
                // The flush pushes the first half to the client while the handler waits, so the
                // loaded size can reach exactly half.
                out.flush();
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                out.write(apk, apk.length / 2, apk.length / 2);
            }
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/big.apk";
            TaskDetailActivity activity = open(url);
            activity.findViewById(R.id.bottom_bar).performClick();
            DownloadManager downloads = DownloadManager.getInstance(activity);
            // The second click comes only after half has loaded while the server is still holding,
            // so the pause lands in mid-transfer.
            TestSupport.await(() -> downloads.getEntry(url).getLoadedSize() == apk.length / 2);
            activity.findViewById(R.id.bottom_bar).performClick();
            // The server is released only after the pause. The settle then gives the paused
            // download time to show that it did not carry on.
            held.countDown();
            TestSupport.settle(1000);
            // The entry must report status 3 with its loaded size still at half. The label stays
            // empty, no installer opens, and nothing is submitted.
            assertEquals(3, downloads.getEntry(url).getStatus());
            assertEquals(apk.length / 2, downloads.getEntry(url).getLoadedSize());
            assertEquals("", button(activity));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(downloadSubmitted());

            // opened again, the screen shows the download paused: its bottom bar resumes it
            TaskDetailActivity again = open(url);
            assertEquals("", button(again));
            again.findViewById(R.id.bottom_bar).performClick();
            TestSupport.await(() -> "立即安装".equals(button(again)) && downloadSubmitted());
            // Exactly two requests reached the server: the paused first one and the single resume.
            assertEquals(2, transfers.get());
            assertInstallerOpened(again);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedDownloadOffersToDownloadAgain() throws Exception {
        // A URL under the app's API base that this test expects the download to fail on, so the
        // label must end at 重新下载.
        TaskDetailActivity activity = open(RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + "files/missing");
        activity.findViewById(R.id.bottom_bar).performClick();
        TestSupport.await(() -> "重新下载".equals(button(activity)));
    }

    @Test
    public void installedAppIsSignedInThroughHostService() throws Exception {
        // Registering the task's package with a launcher activity makes the app count as
        // installed, so the screen offers to sign in instead of downloading.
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
        // One click both launches the app's launcher activity and hands the task to HostService.
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        assertHandedToHostService(activity);
    }
}
