/*
 * Reports the result of a bonus claim task with a short toast and closes the bonus activity in
 * both cases.
 */
package cn.ralravex.pp.activity.wall;

import android.widget.Toast;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.briletia.common.widget.Toaster;

class BonusResultCallback implements TaskCallback {

    final BonusActivity activity;

    BonusResultCallback(BonusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        Toaster.makeText(activity, "红包领取成功", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onFailure(Task task, Object result) {
        Toaster.makeText(activity, "红包领取失败", Toast.LENGTH_SHORT).show();
        // The screen also closes on failure, so a failed claim cannot be retried from it.
        activity.finish();
    }
}
