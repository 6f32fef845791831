/*
 * Launches ScreenLockActivity from the host service each time the screen turns off; screen-on is
 * only logged and user-present broadcasts do nothing.
 */
package cn.ralravex.pp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.ralravex.pp.activity.locker.ScreenLockActivity;

class ScreenStateReceiver extends BroadcastReceiver {
	final HostService hostService;

	ScreenStateReceiver(HostService service) {
		hostService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent != null) {

			Intent lockIntent = new Intent(hostService, ScreenLockActivity.class);
			// NEW_TASK is required to start an activity from a service, and SINGLE_TOP with
			// CLEAR_TOP reuses an open lock activity instead of stacking another.
			lockIntent.setFlags(
            		Intent.FLAG_ACTIVITY_SINGLE_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
    		         Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
    		         Intent.FLAG_ACTIVITY_NO_ANIMATION);
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) { 
				Log.e("Locker", "ACTION_SCREEN_OFF then launch locker. ");
				// The 5 s partial wake lock keeps the CPU running while the activity launch goes
				// through after the screen has gone off.
				hostService.acquireWakeLock();
				hostService.startActivity(lockIntent);
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				Log.e("Locker", "ACTION_SCREEN_ON then launch locker. ");
			}
		}
	}
}
