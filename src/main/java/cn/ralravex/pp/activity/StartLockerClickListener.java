/*
 * Dialog button that starts the locker. It logs DIALOG_START_LOCKER, turns off the start-locker
 * tip preference and sets extra_setto_foreground to true, then starts HostService.
 */
package cn.ralravex.pp.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import cn.ralravex.pp.helper.AnalyticsHelper;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.service.HostService;

class StartLockerClickListener implements OnClickListener {
    final MainActivity activity;

    StartLockerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.reportEvent(activity.context, "DIALOG_START_LOCKER");
        PrefUtil.putBoolean(activity.context, "key_is_show_start_locker_tips", false);
        activity.isActive();
        // This write, made before startService, is the only difference from the stop listener,
        // which starts the same service without it.
        PrefUtil.putBoolean(activity.context, "extra_setto_foreground", true);
        Intent i = new Intent(activity.context, HostService.class);
        activity.startService(i);
    }
}
