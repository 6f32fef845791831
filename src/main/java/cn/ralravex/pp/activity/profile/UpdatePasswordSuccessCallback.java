/*
 * After a password change succeeds, stores the new password in the activity's account store, shows
 * a toast and closes the screen; failures do nothing here.
 */
package cn.ralravex.pp.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.briletia.common.widget.Toaster;

class UpdatePasswordSuccessCallback implements TaskCallback {

    final UpdatePasswordActivity activity;

    final String newPassword;

    UpdatePasswordSuccessCallback(UpdatePasswordActivity activity, String newPassword) {
        this.activity = activity;
        this.newPassword = newPassword;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        // newPassword was already encrypted by submitUpdate, so it is saved without encrypting
        // again.
        this.activity.accountStore.savePassword(this.newPassword);
        Toaster.makeText(this.activity.context, "修改密码成功~").show();
        this.activity.finish();
    }

    @Override
    public void onFailure(Task task, Object result) {
    }
}
