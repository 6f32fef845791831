/*
 * When the code request fails, resets the countdown on the binding activity's authCodeView; a
 * success needs no action here.
 */
package cn.ralravex.pp.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;

class BindPhoneFailureCallback implements TaskCallback {
    final BinDingPhoneActivity activity;

    BindPhoneFailureCallback(BinDingPhoneActivity activity) {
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
