/*
 * After a task submission succeeds, posts one notification for each push entry in the response.
 * Each one carries the app name as its title and that entry's title as its text. A null response,
 * a null push array or an empty array posts nothing, and failures are ignored.
 */
package cn.ralravex.pp.activity.wall;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.SubmitTaskResp;
import cn.ralravex.pp.task.SubmitTaskBeanTask;
import cn.ralravex.pp.helper.NotificationHelper;

class SubmitTaskCallback implements TaskCallback {

    final TaskDetailActivity activity;
    final SubmitTaskBeanTask request;

    SubmitTaskCallback(TaskDetailActivity activity, SubmitTaskBeanTask request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        SubmitTaskResp resp = (SubmitTaskResp) request.getBean();
        if (resp != null && resp.push != null && resp.push.length > 0) {
            for (int i = 0; i < resp.push.length; i++) {
                NotificationHelper.showNotification(activity, "PP红包", resp.push[i].title, "", true);
            }
        }
    }

    @Override
    public void onFailure(Task task, Object result) {

    }
}
