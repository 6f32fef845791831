/*
 * Finishes a task submission: on success it shows one notification per entry in the parsed
 * response's push array and deletes the task from the local store; on failure nothing happens, so
 * the record stays stored.
 */
package cn.ralravex.pp.service;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.helper.NotificationHelper;
import cn.ralravex.pp.model.SubmitTaskResp;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.task.SubmitTaskBeanTask;

class SubmitTaskCallback implements TaskCallback {
	final HostService hostService;
	final SubmitTaskBeanTask request;
	final TaskInfo taskInfo;

	SubmitTaskCallback(HostService hostService,SubmitTaskBeanTask request,TaskInfo taskInfo) {
		this.hostService = hostService;
		this.request = request;
		this.taskInfo = taskInfo;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		SubmitTaskResp bean = (SubmitTaskResp) request.getBean();
		if (bean != null) {
			if (bean.push != null && bean.push.length > 0) {
				for (int i = 0; i < bean.push.length; i++) {
					NotificationHelper.showNotification(hostService, "PP红包", bean.push[i].title, "", true);
				}
			}
		}
		// Runs even when the bean is null, so any success removes the stored task.
		hostService.taskStore.deleteById(taskInfo.task_id);
	}

	@Override
	public void onFailure(Task task, Object result) {

	}

}
