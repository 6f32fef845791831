/*
 * Robolectric checks of HostService. When the "extra_setto_foreground" preference switches the
 * locker on, the service runs in the foreground with its notification and starts
 * ScreenLockActivity on each screen-off, except while a call is ringing; a call that ends after
 * the service is destroyed starts nothing. When started with a task intent, the service also
 * monitors that task's app: it submits the task once the app has been in front for its livetime,
 * and drops the task if the app is not launched within 90 seconds. Time moves forward only through
 * the main looper's clock.
 */
package cn.ralravex.pp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import cn.ralravex.pp.activity.locker.ScreenLockActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.ralravex.pp.service") // its clock is the looper's
public class HostServiceTest {
    @Rule public TestSupport support = new TestSupport();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The class of the activity a screen-off starts, or null. */
    private String screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void lockerOnShowsItsNotificationAndLocksOnScreenOffExceptDuringACall() {
        // This preference turns the locker on; tests that leave it unset check the service with
        // the locker off.
        PrefUtil.putBoolean(app, "extra_setto_foreground", true);
        HostService service = Robolectric.buildService(HostService.class).create().startCommand(0, 1).get();
        assertEquals("PP红包", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());
        assertEquals(ScreenLockActivity.class.getName(), screenOff());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // While the phone rings, a screen-off starts nothing; once the call is idle again, the
        // next screen-off locks.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(screenOff());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(ScreenLockActivity.class.getName(), screenOff());
    }

    @Test
    public void lockerOffStaysOffAfterACall() {
        HostService service = Robolectric.buildService(HostService.class).create().startCommand(0, 1).get();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // A call that ends must not switch on a locker that was off, and no foreground
        // notification is posted.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(screenOff());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void oneScreenOffLocksOnceThoughTheServiceStartsAgain() {
        PrefUtil.putBoolean(app, "extra_setto_foreground", true);
        // Two start commands on one service still give only one lock activity for one screen-off.
        Robolectric.buildService(HostService.class).create().startCommand(0, 1).startCommand(0, 2);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(ScreenLockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCallAfterTheServiceIsDestroyedDoesNotBringTheLockerBack() {
        PrefUtil.putBoolean(app, "extra_setto_foreground", true);
        Robolectric.buildService(HostService.class).create().startCommand(0, 1).destroy();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(screenOff());
    }

    /**
     * Starts the service with task type 101 and the task as extras, the intent that makes it
     * monitor that task's app; as the timings in these tests show, livetime is in seconds.
     */
    private HostService monitor(long livetime) {
        TaskInfo task = new TaskInfo();
        task.task_id = "101";
        task.bundle_id = "com.example.xiaoxiao";
        task.livetime = livetime;
        Intent intent = new Intent(app, HostService.class).putExtra("extra_task_type", 101).putExtra("extra_task", task);
        return Robolectric.buildService(HostService.class, intent).create().startCommand(0, 1).get();
    }

    private void inFront(boolean front) {
        // Reports the task's package as the only running process, either in front or in the
        // background; the pid is arbitrary.
        RunningAppProcessInfo process = new RunningAppProcessInfo("com.example.xiaoxiao", 42, null);
        process.importance = front ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void monitoredTaskIsSubmittedOnceItsLivetimeIsSpentInFront() throws Exception {
        // The completion submit goes to the backend, so a signed-in user is saved first.
        UserDataManager.getInstance(app).saveSigninResp((SigninResp) HttpManager.processApi(ApiRequests.signinRequest()));
        inFront(true);
        HostService service = monitor(180); // task 101's own livetime
        // The app is in front for 10 s, in the background for 10 s, then in front for 170 s. Five
        // more seconds bring the counted time to the 180-second livetime, after which the task is
        // submitted, the reward notification is shown and the monitor list is emptied.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        inFront(false);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        inFront(true);
        ShadowLooper.idleMainLooper(170, TimeUnit.SECONDS);
        assertEquals(1, service.monitorTasks.size()); // 175 s counted: the check after a background spell adds none
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may come only after background work, so the test waits for it instead
        // of asserting at once.
        TestSupport.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals("完成「试玩 消消乐」，获得0.30元", shadowOf(shown.get(0)).getContentText());
        assertEquals(true, service.monitorTasks.isEmpty());
    }

    @Test
    public void monitorGivesUpWithoutALaunchIn90Seconds() {
        // The app is never in front. At 85 seconds the task is still monitored; by 95 seconds the
        // 90-second limit has removed it, although its 5-second livetime was never spent.
        inFront(false);
        HostService service = monitor(5);
        ShadowLooper.idleMainLooper(85, TimeUnit.SECONDS);
        assertEquals(1, service.monitorTasks.size());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, service.monitorTasks.size());
    }
}
