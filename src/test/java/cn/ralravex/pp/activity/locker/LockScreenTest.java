/*
 * Drives ScreenLockActivity's ScreenLocker ring with synthetic touches, sensor events and
 * broadcasts. It checks what each gesture starts, what the ring draws and which notification
 * reports a finished task. Most tests first sign in and cache three tasks through TaskManager into
 * TaskInfoDao. lockWithOnly leaves a single task eligible so the ring's choice is known. drawn
 * reads the ring's texts from a shadow canvas, and drag moves from the ring's centre by multiples
 * of its distance to the side.
 */
package cn.ralravex.pp.activity.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import cn.briletia.common.util.DateUtils;
import cn.briletia.common.util.DisplayUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.MainActivity;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.activity.wall.TaskDetailActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.cache.ShortcutManager;
import cn.ralravex.pp.cache.TaskManager;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.dao.TaskInfoDao;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.ShotCutAppInfo;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.testing.TestSupport;
import cn.ralravex.pp.widget.ScreenLocker;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    @Rule public TestSupport support = new TestSupport();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs in and caches the task list, as the app has done before the screen goes off. */
    private void tasksCached() throws Exception {
        UserDataManager.getInstance(app).saveSigninResp((SigninResp) HttpManager.processApi(ApiRequests.signinRequest()));
        TaskManager.getInstance(app).refreshTasks(false);
        // refreshTasks works in the background. The tasks count as cached once the DAO holds all
        // three.
        TestSupport.await(() -> new TaskInfoDao(app).loadAll().size() == 3);
    }

    private ScreenLockActivity lock() {
        ScreenLockActivity activity = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();
        TestSupport.settle(200);
        return activity;
    }

    /** The texts the ring draws: the amount, the right text and the task's label. */
    private static String drawn(ScreenLocker locker) {
        // The shadow canvas records each drawText call, so the list keeps the order in which the
        // ring drew its texts.
        Canvas canvas = new Canvas(Bitmap.createBitmap(locker.getWidth(), locker.getHeight(), Bitmap.Config.ARGB_8888));
        locker.draw(canvas);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts.toString();
    }

    /** Drags the ring from its place by (x, y) times its distance to the side buttons. */
    private static void drag(ScreenLocker locker, float x, float y) {
        float density = DisplayUtils.getDensity(locker.getContext());
        // The ring's centre is mid-width and (12 + 5 + 52) dp above the bottom. margin is the
        // distance from there to the point 52 dp from the left edge. For example, width 480 at
        // density 1 gives cx 240 and margin 188, so x = -1 releases at 52.
        float cx = locker.getWidth() / 2f, cy = locker.getHeight() - (12 + 5 + 52) * density;
        float margin = cx - 52 * density;
        long t = SystemClock.uptimeMillis();
        locker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        locker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx + x * margin, cy + y * margin, 0));
        drawn(locker);
        locker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx + x * margin, cy + y * margin, 0));
    }

    /**
     * Reads the stored tasks afresh on each call, so it returns the saved values. It returns null
     * when no task has that id.
     */
    private static TaskInfo task(String id) {
        for (TaskInfo task : new TaskInfoDao(RuntimeEnvironment.getApplication()).loadAll()) {
            if (task.task_id.equals(id)) {
                return task;
            }
        }
        return null;
    }

    @Test
    public void showsTheTaskTimeAndDateAndALeftDragOpensTheTask() throws Exception {
        tasksCached();
        ScreenLockActivity activity = lock();
        ScreenLocker locker = (ScreenLocker) activity.findViewById(R.id.locker);
        // The ring draws the amount, an empty right text and the task's label, in that order.
        assertEquals("[0.3 分, , 左划下载试玩 消消乐]", drawn(locker));
        TextView time = (TextView) activity.findViewById(R.id.text_time);
        // Clearing the text first proves that the TIME_TICK receiver rewrote it.
        time.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertEquals(DateUtils.formatTime(System.currentTimeMillis()), time.getText().toString());

        drag(locker, -1, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", ((TaskInfo) detail.getSerializableExtra("extra_task")).task_id);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightDragUnlocksAndLowersTheTasksPower() throws Exception {
        tasksCached();
        ScreenLockActivity activity = lock();
        drag((ScreenLocker) activity.findViewById(R.id.locker), 1, 0);
        // Task 101's power is read back from the DAO after the unlock, to 1e-9.
        assertEquals(2.7, task("101").power, 1e-9);
        // An unlock starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** The lock screen once the task is the only one not yet done (and the first use is over). */
    private ScreenLocker lockWithOnly(String id) throws Exception {
        tasksCached();
        // Clears the key_is_frist_used flag, so the lock screen behaves as after its first use.
        PrefUtil.putBoolean(app, "key_is_frist_used", false);
        for (TaskInfo task : new TaskInfoDao(app).loadAll()) {
            if (!task.task_id.equals(id)) {
                new TaskInfoDao(app).markUnsent(task.task_id);
            }
        }
        return (ScreenLocker) lock().findViewById(R.id.locker);
    }

    private String notified() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The report is posted in the background. The test waits for it, then reads the first
        // notification's text.
        TestSupport.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        return shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString();
    }

    @Test
    public void aWebTaskOpensItsPageAndIsReported() throws Exception {
        ScreenLocker locker = lockWithOnly("103");
        assertEquals("[0.05 分, , 左划看看看今日优惠]", drawn(locker));
        drag(locker, -1, 0);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://tasks.example/103", web.getStringExtra("extra_url"));
        assertEquals("完成「看看今日优惠」，获得0.05元", notified());
    }

    @Test
    public void aShareTaskIsSharedAndReported() throws Exception {
        drag(lockWithOnly("102"), -1, 0);
        // The first started activity is the chooser, which carries the send intent in
        // EXTRA_INTENT. MainActivity is started right after it.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT); // the chooser
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("分享到朋友圈 http://tasks.example/102", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("完成「分享PP给好友」，获得0.10元", notified());
    }

    @Test
    public void appSlotsLaunchTheirAppOrTheShortcutSetup() {
        dialerInTheFirstSlot();
        // A drag of (-2/3, -7/12) margins reaches the first app slot; with margin 188 that is
        // about (-125, -110) px. A drag of (0, -1.1) straight up leads to the shortcut setup.
        drag((ScreenLocker) lock().findViewById(R.id.locker), -2 / 3f, -7 / 12f);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:", started.getDataString());
        drag((ScreenLocker) lock().findViewById(R.id.locker), 0, -1.1f);
        assertEquals(ShotCutSetActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWebTaskWithoutAnAmountOpensItsPage() throws Exception {
        tasksCached();
        TaskInfo web = task("103");
        // A task saved with a null amount still opens its page on a left drag.
        web.amount = null;
        new TaskInfoDao(app).saveAll(new TaskInfo[] {web});
        PrefUtil.putBoolean(app, "key_is_frist_used", false);
        drag((ScreenLocker) lock().findViewById(R.id.locker), -1, 0);
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appSlotsStayWhenTheLockerIsLaidOutAgain() {
        dialerInTheFirstSlot();
        ScreenLocker locker = (ScreenLocker) lock().findViewById(R.id.locker);
        // Swapping width and height lays the locker out as if turned. The first slot must still be
        // found at the same relative drag.
        locker.layout(0, 0, locker.getHeight(), locker.getWidth()); // turned
        drag(locker, -2 / 3f, -7 / 12f);
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
    }

    private void dialerInTheFirstSlot() {
        // Initialises the shortcut slots, then stores a type-1 entry for the dialer package in
        // slot 1. The ring maps that entry to ACTION_DIAL.
        ShortcutManager.getInstance(app).initShortcuts();
        ShotCutAppInfo dial = new ShotCutAppInfo();
        dial.setmAppType(1);
        dial.setmPackName("com.android.dialer");
        ShortcutManager.getInstance(app).saveShortcut(dial, 1);
    }

    private static void shake(SensorManager sensors, Sensor accelerometer) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {40, 0, 0}).build());
    }

    @Test
    public void aShakePicksAnotherTaskAndWallpaper() throws Exception {
        tasksCached();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ScreenLockActivity activity = lock();
        ImageView wallpaper = (ImageView) activity.findViewById(R.id.bkg);
        Drawable before = wallpaper.getDrawable();
        shake(sensors, accelerometer);
        // After a shake the ring shows one of the other two tasks, 0.1 for a share or 0.05 for a
        // page, never task 101's 0.3.
        assertTrue(drawn((ScreenLocker) activity.findViewById(R.id.locker)).matches("\\[0\\.(1|05) 分, , 左划(分享|看)[^,]*\\]"));
        assertNotSame(before, wallpaper.getDrawable());
        // The shake is also confirmed by a 300 ms vibration.
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void aShakeLeavesThePreviousWallpaperDrawable() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ScreenLockActivity activity = lock();
        shake(sensors, accelerometer);
        // After a shake the earlier wallpaper is kept in bkg2. Its bitmap must stay unrecycled
        // while it is still displayed.
        ImageView previous = (ImageView) activity.findViewById(R.id.bkg2);
        assertFalse(((BitmapDrawable) previous.getDrawable()).getBitmap().isRecycled());
    }
}
