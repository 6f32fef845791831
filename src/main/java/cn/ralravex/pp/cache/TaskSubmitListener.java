/*
 * Callback for a task submission: on success it reads the parsed response from the request it was
 * built with, shows one notification per push entry, then deletes the submitted task from the
 * local cache. Failure leaves the cached task in place.
 */
package cn.ralravex.pp.cache;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.helper.NotificationHelper;
import cn.ralravex.pp.model.SubmitTaskResp;
import cn.ralravex.pp.task.SubmitTaskBeanTask;

class TaskSubmitListener implements TaskCallback {
	final TaskManager manager;
	final SubmitTaskBeanTask request;
	final String taskId;

	TaskSubmitListener(TaskManager taskManager, SubmitTaskBeanTask task, String id) {
		manager = taskManager;
		request = task;
		taskId = id;
	}


	@Override
	public void onSuccess(Task task, Object result) {
		SubmitTaskResp resultObj = (SubmitTaskResp) request
				.getBean();
		if (resultObj != null && resultObj.push != null && resultObj.push.length > 0) {
			for (int i = 0; i < resultObj.push.length; i++) {
				NotificationHelper.showNotification(
						manager.context, "PP红包",
						resultObj.push[i].title, "",
						false);
			}
		}
		// Runs even when the response is null or has no push entries.
		manager.deleteTaskCache(taskId);
	}

	@Override
	public void onFailure(Task task, Object result) {

	}
}
