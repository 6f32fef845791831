/*
 * When the withdraw task succeeds, opens the apply screen and closes the withdraw activity. On
 * failure nothing happens, and the withdraw screen stays open.
 */
package cn.ralravex.pp.activity.wall;

import android.content.Intent;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;

class WithdrawSuccessCallback implements TaskCallback {

    final WithdrawActivity activity;

    WithdrawSuccessCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        activity.startActivity(new Intent(activity, ApplyActivity.class));
        activity.finish();
    }

    @Override
    public void onFailure(Task task, Object result) {

    }
}
