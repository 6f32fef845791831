/*
 * Refreshes the LockerFragment's date and time on any broadcast it is registered for.
 */
package cn.ralravex.pp.activity.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the lock screen's clock current: each minute (TIME_TICK) and when the system dialogs
 * close (CLOSE_SYSTEM_DIALOGS), the date and time are shown again.
 */
class LockerBroadcastReceiver extends BroadcastReceiver {
    final LockerFragment fragment;

    LockerBroadcastReceiver(LockerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, and nothing happens while the fragment has no
        // weatherDetail.
        if (fragment.weatherDetail != null) {
            fragment.weatherDetail.refreshDateTime();
        }
    }
}
