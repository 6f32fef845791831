/*
 * Reacts to a finished version check by reading the parsed update model from the task it was built
 * with. When an update is needed it shows the update dialog, then records on the fragment whether
 * the update badge should show and asks the fragment to redraw its badges. Failures are ignored.
 */
package cn.ralravex.pp.activity;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.briletia.common.widget.Toaster;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.AppUpdateModel;
import cn.ralravex.pp.task.CheckUpdateTask;

class AppUpdateCallback implements TaskCallback {
    final SettingFragment fragment;
    final CheckUpdateTask task;
    final boolean manualCheck;

    AppUpdateCallback(SettingFragment fragment, CheckUpdateTask task, boolean manualCheck) {
        this.fragment = fragment;
        this.task = task;
        this.manualCheck = manualCheck;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        // Reads the model from the stored task, not from the callback arguments; a null model
        // skips every change, including the badge refresh.
        AppUpdateModel item = (AppUpdateModel) this.task.getBean();
        if (item != null) {
            if (item.getNeed_update() > 0) {
                fragment.showUpdateDialog(item.getDownload_url(), item.getRelease_note());
                // Only automatic checks light the badge and store the time, which stops
                // onCreateView from checking again within a day; a manual check shows the dialog
                // but clears the badge.
                if (!manualCheck) {
                    fragment.updateAvailable = true;
                    PrefUtil.putLong(fragment.context, "key_update_time", System.currentTimeMillis());
                } else
                    fragment.updateAvailable = false;
            } else {
                fragment.updateAvailable = false;
                if (manualCheck)
                    Toaster.makeText(fragment.context, "当前已是最新版本").show();
            }
            fragment.refreshBadges();
        }
    }

    @Override
    public void onFailure(Task task, Object result) {
    }
}
