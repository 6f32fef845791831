/*
 * Callback for the installed-package upload: on success it saves the sent names to the manager's
 * package store, which later uploads use to skip them.
 */
package cn.ralravex.pp.cache;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;

import java.util.List;

class PackageUploadListener implements TaskCallback {
	final TaskManager manager;
	final List packages;

	PackageUploadListener(TaskManager taskManager, List list) {
		manager = taskManager;
		packages = list;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		manager.packageUploader.saveAll(
				packages);
	}
	@Override
	public void onFailure(Task task, Object result) {

	}
}
