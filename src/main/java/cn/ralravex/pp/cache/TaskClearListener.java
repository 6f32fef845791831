/*
 * Callback for the task-show statistics request: on success it empties the manager's stored show
 * records so counting restarts; failure keeps them.
 */
package cn.ralravex.pp.cache;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;

class TaskClearListener implements TaskCallback {
	final TaskManager manager;

	TaskClearListener(TaskManager taskManager) {
		manager = taskManager;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		manager.clearTaskCounts();
	}

	@Override
	public void onFailure(Task task, Object result) {

	}
}
