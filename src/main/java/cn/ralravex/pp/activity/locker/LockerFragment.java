/*
 * Lock-screen fragment. On creation it picks a task and a wallpaper and shows them behind a
 * ScreenLocker widget, along with weather and one-time hints. A shake swaps in another task and
 * wallpaper. Button clicks from the locker go to task handling (detail page, share, web page or
 * URI), to a shortcut app or to the main screen, and then the host activity is finished. The host
 * must implement OnLockerTouchListener, which onAttach checks. onCreate fetches the store
 * singletons and registers a broadcast receiver that onDestroy unregisters. Background bitmaps are
 * tracked across swaps so that displaced ones can be recycled.
 */
package cn.ralravex.pp.activity.locker;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cn.briletia.common.util.StringUtils;
import cn.briletia.common.util.TimeUtils;
import cn.briletia.share.ShareHandler;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareManager;
import cn.briletia.share.SharePlatform;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.MainActivity;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.activity.wall.TaskDetailActivity;
import cn.ralravex.pp.cache.BitmapEntry;
import cn.ralravex.pp.cache.ShortcutManager;
import cn.ralravex.pp.cache.TaskManager;
import cn.ralravex.pp.cache.WallpaperManager;
import cn.ralravex.pp.cache.WeatherManager;
import cn.ralravex.pp.helper.OnShakeListener;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.helper.ShakeDetector;
import cn.ralravex.pp.model.ShotCutAppInfo;
import cn.ralravex.pp.model.TaskInfoList;
import cn.ralravex.pp.model.Weather;
import cn.ralravex.pp.widget.OnLockerButtonClickListener;
import cn.ralravex.pp.widget.OnLockerTouchListener;
import cn.ralravex.pp.widget.ScreenLocker;
import cn.ralravex.pp.widget.ShakeToast;
import cn.ralravex.pp.widget.WeatherAndDayDetail;

import java.util.Calendar;

public class LockerFragment extends Fragment implements OnShakeListener, OnLockerButtonClickListener {

    /**
     * Wallpaper source; pickWall chooses an entry for the current task.
     */
    private WallpaperManager contentStore;
    private ShortcutManager shortcutStore;
    WeatherAndDayDetail weatherDetail;

    private ImageView backgroundView;
    private ImageView nextBackgroundView;
    private ViewFlipper flipper;
    /**
     * Bitmap shown by backgroundView after the latest loadTask. It moves to nextBackgroundView on
     * the next load and is recycled in onDestroy.
     */
    private Bitmap backgroundBitmap;
    /**
     * Bitmap that nextBackgroundView showed before the latest swap. It is recycled once a newer
     * one displaces it.
     */
    private Bitmap previousBitmap;
    private ScreenLocker screenLocker;
    private ShakeDetector shakeDetector;
    Context context;

    private Weather weather;
    private WeatherManager weatherProvider;
    private boolean showWeather;
    /**
     * Only a positive value makes reportPendingTask submit a type-9 report for it.
     */
    private int lastTaskId;
    /**
     * Task chosen by the latest loadTask, or null when none is available. Both main button
     * handlers branch on it.
     */
    TaskInfoList.TaskInfo task;
    private OnLockerTouchListener touchListener;
    private TaskManager taskStore;

    private Vibrator vibrator;

    /**
     * The fade animations are set first. The second view is filled only when an earlier background
     * exists, which is never the case on the very first load, because backgroundBitmap is still
     * null then.
     */
    private void setupFlipper() {
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));

        if (backgroundBitmap != null) {
            nextBackgroundView.setImageBitmap(backgroundBitmap);
            flipper.startFlipping();
            flipper.stopFlipping();
        }
    }

    private void applyWeather() {
        // Passes null instead of the cached weather when isWeatherShown returned false in
        // onCreateView.
        weatherDetail.setWeather(showWeather ? weather : null);
    }

    /** 解除系统锁屏 */
    private void disableKeyguard() {
        KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        // A new KeyguardLock with an empty tag is created on every call; it is not kept anywhere.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("");
        kl.disableKeyguard();
    }

    /** 1. 启动快捷工具箱点击的应用 */
    private void launchShortcutApp() {
        long appId = screenLocker.getAppId();
        // A negative id means no shortcut was resolved, so nothing starts and the caller still
        // finishes the activity.
        if (appId < 0) {
            return;
        }
        ShotCutAppInfo app = shortcutStore.findShortcut(appId);
        if (app == null) {
            return;
        }
        if (app.getmAppType() == 4) { // 如果是添加快捷方式，就进入添加界面
            Intent intent = new Intent();
            // SINGLE_TOP together with CLEAR_TOP brings back an existing settings screen instead
            // of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(getActivity(), ShotCutSetActivity.class);
            startActivity(intent);
            getActivity().finish();
            return;
        }
        // Every type other than 4 needs a package name; without one, nothing is launched.
        if (StringUtils.isEmpty(app.getmPackName())) {
            return;
        }
        // The store's type-specific intent is preferred, and the package's launcher intent is the
        // fallback. If both are null, nothing starts.
        Intent launchIntent = shortcutStore.createIntent(app.getmAppType());
        if (launchIntent == null) {
            launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(app.getmPackName());
        }
        if (launchIntent == null) {
            return;
        }
        // setFlags replaces any flags the intent already had with exactly these three.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(launchIntent);
    }

    /** 2. 处理右侧点击 */
    private void handleRightButton() {
        // The pending report is submitted even when there is no current task.
        reportPendingTask();
        if (this.task == null) {
            return;
        }
        // The task is dropped from the cache and then decayTaskPower is called with the same id.
        this.taskStore.dropTaskCache(this.task.getTask_id());
        this.taskStore.decayTaskPower(this.task.getTask_id());
    }

    /** 处理分享 */
    private void shareTask() {
        // Open App
        launchActivity(MainActivity.class);
        // Reached only from handleLeftButton when task is non-null, so the fields are read
        // directly.
        String title = task.title;
        String url = task.url;
        String summary = task.desc;
        String image = task.icon;
        ShareHandler shareClient = ShareManager.getInstance(getActivity())
                .getShareHandler(getActivity(), SharePlatform.DEFAULT_TARGET);
        ShareEntity entity = new ShareEntity(ShareEntity.Type.WEBVIEW);
        // Null or empty fields become empty strings before they reach the share entity.
        entity.setTitle(TextUtils.isEmpty(title) ? "" : title)
                .setSummary(TextUtils.isEmpty(summary) ? "" : summary)
                .setUrl(TextUtils.isEmpty(url) ? "" : url).setImageByNetUrl(TextUtils.isEmpty(image) ? "" : image);
        // The listener receives this fragment. The host is finished right after share is called,
        // without waiting for a result.
        shareClient.share(entity, new TaskShareListener(this));
        getActivity().finish();
    }

    private void reportPendingTask() {
        if (lastTaskId > 0) {
            // The two string arguments are filled with -1. A lastTaskId of 0 or below submits
            // nothing.
            this.taskStore.submitTask("-1", "-1", 9, lastTaskId);
        }
    }


    /** 3. 处理左侧点击 */
    private void handleLeftButton() {
        if (this.task == null) {
            // Open App
            launchActivity(MainActivity.class);
            getActivity().finish();
        } else {
            // Open Task/Info
            this.taskStore.dropTaskCache(this.task.getTask_id());
            // A type outside 1 to 4 starts nothing, and onClick still disables the keyguard and
            // finishes the activity.
            switch (this.task.type) {
                case 1:
                    // App Download task
                    openTaskDetail();
                    break;
                case 2:
                    // Share Task
                    shareTask();
                    break;
                case 3:
                    // Web Task
                    openWebTask();
                    break;
                case 4:
                    // Url Task
                    openUrlTask();
                    break;
                default:
                    break;
            }
        }
    }

    /** 4.打开url类型的任务 */
    private void openUrlTask() {
        // A null task or an empty url returns without any report.
        if (task == null || StringUtils.isEmpty(task.url)) {
            return;
        }
        // success stays true when the url lacks the prefix and nothing is started, so such a task
        // can still be reported.
        boolean success = true;
        try {
            String url = task.url;
            // Only urls with this prefix are started, as a VIEW intent with the DEFAULT and
            // BROWSABLE categories. Any exception from startActivity, such as no matching
            // activity, clears success.
            if (url.startsWith("qm-loker")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        } catch (Exception ex) {
            success = false;
        }
        try {
            // A null or unparsable amount skips the report. Type 7 is reported only if launching
            // did not throw and the amount is positive.
            double amount = task.amount == null ? 0 : Double.parseDouble(task.amount);
            if (success && amount > 0) {
                reportTask(task.task_id, 7);
            }
        } catch (NumberFormatException ignored) {
        }

    }

    private void openTaskDetail() {
        //Open TaskDetailActivity
        Intent intent = new Intent();
        // NO_HISTORY keeps the detail page out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setClass(getActivity(), TaskDetailActivity.class);
        // The task id is appended as the last query value of the page address, and the task object
        // itself also goes into extra_task.
        intent.putExtra("extra_url",
                "http://tasks.example/coupon3.7/view/android/fast/index.php/download/taskDetail?task_id="
                + this.task.task_id);
        intent.putExtra("extra_title", this.task.title);
        intent.putExtra("extra_task", this.task);
        startActivity(intent);
        getActivity().finish();
    }

    private void openWebTask() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity.class);
        intent.putExtra("extra_url", this.task.url);
        intent.putExtra("extra_title", this.task.title);
        intent.putExtra("extra_show_share", true);
        startActivity(intent);
        getActivity().finish();
        // Report task
        try {
            // A null amount counts as 0 and an unparsable one is swallowed by the catch. Type 4 is
            // reported only for a positive amount.
            double amount = this.task.amount == null ? 0 : Double.parseDouble(this.task.amount);
            if (this.task != null && amount > 0) {
                reportTask(this.task.task_id, 4);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    /** Shows the animated hint at most once per day, only after 8 o'clock. */
    private void initAnimTips(View view) {
        int now = TimeUtils.getHour();
        int lastDay = PrefUtil.getInt(context, "key_show_anim_tips");
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The strict comparison means hour 8 gives false and hour 9, on a day not yet recorded,
        // gives true. The day is saved only when the hint is shown, so an early visit does not use
        // up the day.
        boolean need = now > 8 && currentDay != lastDay;
        bindAnimTips(view, need);
        if (need) {
            PrefUtil.putInt(context, "key_show_anim_tips", currentDay);
        }
    }

    private void bindAnimTips(View animTips, boolean need) {
        View gesture = animTips.findViewById(R.id.iv_anim_tips);
        // The animated panel is taken as the gesture icon's parent, and the panel and its text are
        // shown or hidden together.
        View tipPanel = (View) gesture.getParent();
        View tipText = animTips.findViewById(R.id.tv_anim_tips);
        tipPanel.setVisibility(need ? View.VISIBLE : View.GONE);
        tipText.setVisibility(need ? View.VISIBLE : View.GONE);
        // The listener is added even when the hint is hidden, because widths can only be measured
        // after layout.
        tipPanel.getViewTreeObserver().addOnGlobalLayoutListener(new AnimTipsLayoutListener(this, tipPanel, gesture));
    }

    private void showContent(BitmapEntry bitmapEntity) {

        // The wallpaper sits behind a reference whose get can return null. In that case the
        // previous background image stays in place.
        if (bitmapEntity.bitmapRef != null && bitmapEntity.bitmapRef.get() != null)
            backgroundView.setImageBitmap(bitmapEntity.bitmapRef.get());

        screenLocker.setLeftText(bitmapEntity.summary);
        screenLocker.setTipsText(bitmapEntity.label);
        screenLocker.setIconResources(bitmapEntity.normalIconId, bitmapEntity.selectedIconId);
        // Drawables override the resource ids set just above only for entries not from the
        // network, and only when both drawables are present.
        if (!bitmapEntity.fromNetwork && bitmapEntity.normalDrawable != null && bitmapEntity.selectedDrawable != null) {
            screenLocker.setIconDrawables(bitmapEntity.normalDrawable, bitmapEntity.selectedDrawable, 4, 2);
        }
    }

    private void launchActivity(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance forward instead of
        // creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    void reportTask(String taskId, int taskType) {
        // taskId comes from the caller, but nothing is sent while the current task is null. The
        // second string and the last int are filled with -1.
        if (this.task != null) {
            this.taskStore.submitTask(taskId, "-1", taskType, -1);
        }
    }

    private void loadTask(boolean takeFromService) {
        // takeFromService is true on the first load and false on a shake. A null task is still
        // passed on to pickWall.
        this.task = this.taskStore.pickTask(takeFromService);
        if (this.task != null) {
            this.taskStore.recordTask(this.task);
        }
        BitmapEntry bitmapEntity = this.contentStore.pickWall(this.task, takeFromService);
        // showContent dereferences the entry, so pickWall must not return null.
        showContent(bitmapEntity);
        setupFlipper();
        // setupFlipper has handed the old bitmap to the second view, which still shows it; the one
        // that view showed before is shown by neither view now, so that one is recycled.
        if (backgroundBitmap != null) {
            if (previousBitmap != null && previousBitmap != backgroundBitmap && !previousBitmap.isRecycled()) {
                previousBitmap.recycle();
            }
            previousBitmap = backgroundBitmap;
        }
        // Without a reference, backgroundBitmap keeps the old bitmap, which is then also
        // previousBitmap.
        if (bitmapEntity.bitmapRef != null) {
            backgroundBitmap = bitmapEntity.bitmapRef.get();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView;
        // Inflated without a parent, so the container argument is not used.
        rootView = View.inflate(getActivity(), R.layout.view_screen_locker, null);
        weatherDetail = (WeatherAndDayDetail) rootView.findViewById(R.id.ll_weather_detail);
        flipper = (ViewFlipper) rootView.findViewById(R.id.flipper);
        screenLocker = (ScreenLocker) rootView.findViewById(R.id.locker);
        screenLocker.setOnLockerButtonClickedListener(this);
        // touchListener was already set in onAttach, which runs before this method.
        screenLocker.setOnInTouchListener(touchListener);
        backgroundView = (ImageView) rootView.findViewById(R.id.bkg);
        nextBackgroundView = (ImageView) rootView.findViewById(R.id.bkg2);
        loadTask(true);
        showWeather = weatherProvider.isWeatherShown();
        weather = weatherProvider.getWeather();
        refreshView();
        // The shake toast shows only once: the flag defaults to true and is cleared right after
        // showing.
        if (PrefUtil.getBoolean(context, "key_show_shake_tips", true)) {
            ShakeToast.obtain(context).show();
            PrefUtil.putBoolean(context, "key_show_shake_tips", false);
        }
        initAnimTips(rootView);
        return rootView;
    }

    protected void refreshView() {
        applyWeather();
        // Each refresh also clears the right button's text.
        screenLocker.setRightText("");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without OnLockerTouchListener fails here at attach time instead of later, when
        // the locker forwards touches.
        if (activity instanceof OnLockerTouchListener) {
            touchListener = (OnLockerTouchListener) activity;
        } else {
            throw new RuntimeException("must implements  OnInTouchListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The same receiver object is registered for both filters, and the single unregister call
        // in onDestroy covers both.
        context.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        context.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        shakeDetector = new ShakeDetector(context, this);
        shortcutStore = ShortcutManager.getInstance(context);
        contentStore = WallpaperManager.getInstance(context);
        taskStore = TaskManager.getInstance(context);
        weatherProvider = WeatherManager.getInstance(context);
        taskStore.uploadPackageInfo(false);
        // Walls are refreshed before onCreateView calls pickWall.
        contentStore.refreshWalls();
    }

    /**
     * Built at field initialisation, before onCreate registers it. It holds this fragment.
     */
    private BroadcastReceiver screenReceiver = new LockerBroadcastReceiver(this);

    @Override
    public void onShakeTriggered() {
        // Any running vibration is cancelled so that the 300 ms pulse starts fresh. The new task
        // is then picked without taking from the service.
        vibrator.cancel();
        vibrator.vibrate(300);
        loadTask(false);
    }

    @Override
    public boolean onClick(int resId) {
        // The left and right buttons also disable the keyguard, while shortcut launches do not.
        switch (resId) {
            case R.id.btn_locker_left:
                handleLeftButton();
                disableKeyguard();
                break;
            case R.id.btn_locker_right:
                handleRightButton();
                disableKeyguard();
                break;
            case R.id.btn_locker_app_one:
            case R.id.btn_locker_app_two:
            case R.id.btn_locker_app_three:
                launchShortcutApp();
                break;
            default:
                break;
        }
        // Whichever button was pressed, the host is finished afterwards when still attached, and
        // the click always counts as handled.
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shake detection runs only while the fragment is resumed, matched by stop in onPause.
        shakeDetector.start();
        weatherDetail.refreshDateTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        shakeDetector.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // context is set in onCreate, so the receiver is unregistered only if that ran.
        if (context != null) {
            context.unregisterReceiver(screenReceiver);
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
    }

}
