/*
 * Ends the password-reset screen: on success a toast confirms it and the activity closes; the
 * result object is not read.
 */
package cn.ralravex.pp.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.briletia.common.widget.Toaster;

/**
 * Tells the user the password was reset and closes the screen; a failure leaves it open.
 */
class ForgetPasswordSuccessCallback implements TaskCallback {

    final ForgetPasswordActivity activity;

    ForgetPasswordSuccessCallback(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        Toaster.makeText(activity, "重置密码成功").show();
        // show comes before finish, so the toast is queued while the activity is still alive.
        activity.finish();
    }

    @Override
    public void onFailure(Task task, Object result) {
    }
}
