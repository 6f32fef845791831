/*
 * Takes what == 1 messages from TaskMonitorRunnable, with the TaskInfo in obj and the run time in
 * the bundle, and passes them to submitTask on the service's thread.
 */
package cn.ralravex.pp.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.ralravex.pp.model.TaskInfoList.TaskInfo;

class TaskHandler extends Handler{
	final HostService hostService;
	TaskHandler(HostService hostService) {
		this.hostService = hostService;
	}
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj instanceof TaskInfo) {
				TaskInfo task = (TaskInfo) msg.obj;
				Bundle data = msg.getData();
				if (data != null) {
					// getLong gives 0 when the key is absent.
					long runTime = data.getLong("key_run_time");
					hostService.submitTask(runTime,task);
				}
			}
			break;
		}
	}
}
