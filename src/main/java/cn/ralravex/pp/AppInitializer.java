/*
 * Runs per-process startup for the app. It finds the current process name by matching this
 * process's pid against the running app processes, then picks an init path from that name. The
 * main process, and a process whose name could not be found, both set up the common library,
 * sharing, the image cache, analytics, the location provider and the startup helper, then record
 * the version and device in preferences. The push-service process does nothing, and any other name
 * gets no init at all.
 */
package cn.ralravex.pp;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import cn.briletia.common.core.CommonLib;
import cn.briletia.common.image.ImageCacheManager;
import cn.briletia.common.location.LocationService;
import cn.briletia.common.util.DeviceUtil;
import cn.briletia.share.ShareManager;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.helper.ShareHelper;
import cn.ralravex.pp.helper.StartupHelper;
import cn.ralravex.pp.location.AmapLocationProvider;

import com.umeng.analytics.MobclickAgent;

public class AppInitializer {
	public static void init(Context context) {
		String processName = null;

		// init in different process.

		int pid = android.os.Process.myPid();
		ActivityManager manager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		// If no entry has this pid, processName stays null and the default path below is taken.
		for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				processName = appProcess.processName;
				break;
			}
		}

		Log.i("AppInitializer", "Init Process " + processName);

		// Names are compared ignoring case; a non-null name that matches neither constant skips
		// every init branch.
		if (AppConstants.PACKAGE_NAME.equalsIgnoreCase(processName)) {
			initMainProcess(context);
		} else if (AppConstants.PUSH_SERVICE_PROCESS.equalsIgnoreCase(processName)) {
			initPushProcess(context);
		} else if (processName == null) {
			initDefaultProcess(context);
		}
	}

	private static void initMainProcess(Context context) {
		CommonLib.init(context);
		ShareManager.init(ShareHelper.getInstance(context).getConfig());
		ImageCacheManager.init(context, AppConstants.LIB_IMAGE_CACHE_MEMORY_SIZE);
		MobclickAgent.setDebugMode(false);
		LocationService.getInstance(context).setLocationProvider(new AmapLocationProvider(context, true));
		StartupHelper.getInstance(context).start();
		StartupHelper.getInstance(context).start("PP");
		saveLatestVersionAndDevice(context);
	}

	private static void initPushProcess(Context context) {
	}

	private static void initDefaultProcess(Context context) {
		initMainProcess(context);
	}

	/**
	 * Any Throwable from reading device info or writing preferences is swallowed, so startup goes
	 * on and the stored keys may keep older values.
	 */
	private static void saveLatestVersionAndDevice(Context context){
		try
		{
			int latestVersion = DeviceUtil.getVersionCode(context);
			// Fields are joined with the literal separator "{#}", for example
			// model{#}osVersion{#}deviceId.
			String latestDevice = DeviceUtil.getDeviceModel(context)+"{#}"+DeviceUtil.getOsVersion(context)+"{#}"+DeviceUtil.getDeviceId(context);
			PrefUtil.putInt(context, AppConstants.PREF_KEY_LATEST_VERSION, latestVersion);
			PrefUtil.putString(context, AppConstants.PREF_KEY_LATEST_DEVICE, latestDevice);
		}catch (Throwable tr){

		}
	}
}
