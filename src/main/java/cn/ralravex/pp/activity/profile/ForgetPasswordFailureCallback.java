/*
 * When the code request fails, resets the countdown on ForgetPasswordActivity's code button; a
 * successful request needs nothing further, so onSuccess is empty.
 */
package cn.ralravex.pp.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;

class ForgetPasswordFailureCallback implements TaskCallback {

    final ForgetPasswordActivity activity;

    ForgetPasswordFailureCallback(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Task task, Object result) {
    }

    @Override
    public void onFailure(Task task, Object result) {
        activity.authCodeView.reset();
    }
}
