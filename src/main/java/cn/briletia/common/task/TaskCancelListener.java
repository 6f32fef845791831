/*
 * When the user cancels the loading dialog, marks the task cancelled so finish skips its toast and
 * callback.
 */
package cn.briletia.common.task;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
    final Task task;

    TaskCancelListener(Task task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancelled = true;
    }
}
