/*
 * Keeps a background service that launches the lock screen when the screen turns off and times how
 * long task apps stay in the foreground before reporting that time. A start intent with task type
 * 101 carries a TaskInfo, and its bundle_id becomes a key in monitorTasks. A LaunchCheckRunnable
 * is then posted on mainHandler and later hands off to TaskMonitorRunnable, which sends a message
 * to taskHandler that calls submitTask. The "extra_setto_foreground" preference, read again on
 * every start, decides the foreground notification and the screen receiver, and CallStateListener
 * switches that receiver off during calls.
 */
package cn.ralravex.pp.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.briletia.common.util.LogUtil;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.MainActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.dao.TaskInfoDao;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.task.SubmitTaskBeanTask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostService extends Service {

	/**
	 * Maps a process name (the task's bundle_id) to its TaskInfo; a present key blocks a second
	 * monitor for the same process, and the runnables remove the key on timeout or when the task
	 * is submitted.
	 */
	Map monitorTasks = new HashMap();
	Context context;
	Handler mainHandler = new Handler();
	/**
	 * Milliseconds: LaunchCheckRunnable gives up after 90 s, while TaskMonitorRunnable multiplies
	 * its counted seconds by 1000 before comparing them with interruptTimeout (20000).
	 */
	long launchTimeout = 90 * 1000;
	long interruptTimeout = 10 * 2 * 1000;
	/**
	 * Built with no looper argument, so this handler and mainHandler post to the thread that
	 * constructs the service, where every runnable and message here then runs.
	 */
	Handler taskHandler = new TaskHandler(this);
	TaskInfoDao taskStore;
	PhoneStateListener phoneStateListener = new CallStateListener(this);
	private TelephonyManager telephonyManager;
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Guards registerScreenReceiver so the one receiver is not added twice.
	 */
	private boolean screenReceiverRegistered;

	public void onCreate() {
		super.onCreate();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		context = this.getApplicationContext();
		taskStore = new TaskInfoDao(context);
		notificationBuilder = new NotificationCompat.Builder(this);
		if (PrefUtil.getBoolean(context, "extra_setto_foreground")) {
			showForegroundNotification();
		}
		// Registered whatever the preference says; onStartCommand, which follows on each start,
		// unregisters it again when the preference is off.
		registerScreenReceiver();
	}

	final void registerScreenReceiver() {
		// onCreate, the listener's first idle state and onStartCommand all call this; a receiver
		// registered again would take each screen event once more.
		if (context != null && !screenReceiverRegistered) {
			screenReceiverRegistered = true;
			// One receiver object under three filters, so a single unregisterReceiver call removes
			// all three.
			context.registerReceiver(screenReceiver, new IntentFilter(
					Intent.ACTION_SCREEN_ON));
			context.registerReceiver(screenReceiver, new IntentFilter(
					Intent.ACTION_SCREEN_OFF));
			context.registerReceiver(screenReceiver, new IntentFilter(
					Intent.ACTION_USER_PRESENT));
		}
	}

	final void unregisterScreenReceiver() {
		try {
			if (context != null) {
				// The flag is cleared before the call, so it reads false even if the receiver was
				// not registered and the call throws, which the catch absorbs (for example when a
				// call and onStartCommand both unregister).
				screenReceiverRegistered = false;
				context.unregisterReceiver(screenReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showForegroundNotification() {
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notificationBuilder.setSmallIcon(R.drawable.ic_launcher).setContentTitle("PP红包")
				.setContentText("正在为您持续赚钱，请不要关闭哦~").setContentIntent(intent);
		// Uses fixed id 1, so each start replaces the same ongoing notification instead of adding
		// another.
		startForeground(1,
				notificationBuilder.getNotification());
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.debug("TAG", "onStartCommand");
		if (PrefUtil.getBoolean(context, "extra_setto_foreground")) {
			registerScreenReceiver();
			showForegroundNotification();
		} else {
			unregisterScreenReceiver();
			stopForeground(true);
		}
		handleIntent(intent);
		// START_STICKY lets the system restart the service with a null intent, which handleIntent
		// skips.
		return START_STICKY;
	}

	private void handleIntent(Intent intent) {
		LogUtil.debug("TAG", "handleIntent");
		if (intent != null) {
			int taskType = intent.getIntExtra("extra_task_type", -1);
			// Only type 101 starts monitoring; a missing extra (-1) or any other value is ignored.
			if (taskType != -1) {
				switch (taskType) {
				case 101:
					startMonitorFromIntent(intent);
					break;
				}
			}
		}
	}

	private void startMonitorFromIntent(Intent intent) {
		LogUtil.debug("TAG", "startMonitor");
		Serializable extra = intent.getSerializableExtra("extra_task");
		if (extra instanceof TaskInfo) {
			TaskInfo info = (TaskInfo) extra;
			String process = info.bundle_id;
			// An empty bundle_id gives no process name to match, so the task is not monitored.
			if (!StringUtils.isEmpty(process)) {
				startMonitor(process, info);
			}
		}
	}

	private void startMonitor(String process, TaskInfo info) {
		LogUtil.debug("TAG", "startMonitor   " + process);
		// A repeated start for a process already being watched is dropped, so the first TaskInfo
		// stays until a runnable removes the key.
		if (monitorTasks.containsKey(process)) {
			return;
		}
		monitorTasks.put(process, info);
		// Posted without delay, so the first foreground check runs as soon as the main queue
		// reaches it; the runnable's 90 s window starts at its construction here.
		mainHandler.post(new LaunchCheckRunnable(this, process));
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	public void onDestroy() {
		super.onDestroy();
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		monitorTasks.clear();
		unregisterScreenReceiver();
	}

	/**
	 * Matches the process name exactly and counts only FOREGROUND or VISIBLE importance as
	 * running; a null process list means false.
	 */
	public static boolean isProcessForeground(String process, Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(process)) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					return true;
				}
			}
		}
		return false;
	}

	final void acquireWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"SimpleTimer");
		// A new partial wake lock per call, released by its 5000 ms timeout since no reference to
		// it is kept.
		wakeLock.acquire(5000);
	}
	
	public void submitTask(long runTime,TaskInfo task) {
		LogUtil.debug("TAG", "submitTask......");
		if (task != null) {
			// Action 1 by default, 2 for an activated task; for example runTime 60 with
			// is_activated 1 sends livtime "60" and action 2.
			int action = 1;
			if (task.is_activated == 1) {
				action = 2;
			}
			String livtime = runTime+"";
			 SubmitTaskBeanTask request = new
			 SubmitTaskBeanTask(context,ApiRequests.submitTaskRequest(task.task_id,
			 livtime, action));
			 // The callback keeps the request so it can read the parsed response bean from it.
			 request.setCallback(new SubmitTaskCallback(this,request,task));
			 request.execute();
		}
	}
}
