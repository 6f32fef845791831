/*
 * Callback for the task list request: on success it syncs the local task cache with the server's
 * list. An empty list clears cached tasks and image files; otherwise downloads of cached tasks
 * missing from the new list are removed, the list is saved and its images queued.
 */
package cn.ralravex.pp.cache;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.TaskInfoList;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.task.TaskListBeanTask;

import java.util.List;

class TaskUpdateListener implements TaskCallback {
	final TaskManager manager;
	final TaskListBeanTask request;
	final boolean isForce;

	TaskUpdateListener(TaskManager taskManager, TaskListBeanTask task, boolean force) {
		manager = taskManager;
		request = task;
		isForce = force;
	}
	@Override
	public void onSuccess(Task task, Object result) {
		final TaskInfoList list = (TaskInfoList) request
				.getBean();
		if (list != null
				&& list.list != null) {
			if (list.list.length == 0) {
				// empty result, clear all
				manager.clearImages();
				return;
			}
			List<TaskInfo> localList = manager.cache.loadAll();
			// With nothing cached, leftover image files are deleted before the new list is saved.
			if (localList == null || localList.size() == 0) {
				manager.clearImages();
			}
			if (localList != null && localList.size() > 0) {
				for (TaskInfo info : localList) {
					if (manager.isNotInList(list, info)) {
						manager.downloadManager.remove(info.float_img);
						manager.downloadManager.remove(info.big_img);
					}
				}
			}
			manager.cache.saveAll(list.list);
			manager.downloadImages(list);
			// Forced refreshes leave the throttle stamp unchanged.
			if (!isForce) {
				PrefUtil.putLong(
						manager.context,
						"key_last_update_time",
						System.currentTimeMillis());
			}
		}
	}
	@Override
	public void onFailure(Task task, Object result) {

	}
}
