/*
 * Polls a launched task app every 5 s on mainHandler, counting foreground seconds in mRunTime and
 * consecutive background seconds in mInterruptTime. Once run time reaches the task's livetime, it
 * sends the result to taskHandler; after 20 s in a row in the background, it just drops the task.
 */
package cn.ralravex.pp.service;

import android.os.Bundle;
import android.os.Message;

import cn.briletia.common.util.LogUtil;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;

class TaskMonitorRunnable implements Runnable {
	final HostService hostService;
	private String bundleId;
	private TaskInfo mTaskInfo;
	private long mRunTime;
	private long mInterruptTime;
	private boolean interrupted;

	public TaskMonitorRunnable(HostService hostService,String bundleId) {
		this.hostService = hostService;
		this.mInterruptTime = 0;
		this.bundleId = bundleId;
		this.mRunTime = 0;
		// The TaskInfo is read once here; if the key is already gone, run does nothing and never
		// reposts.
		mTaskInfo = (TaskInfo) hostService.monitorTasks.get(bundleId);
	}

	@Override
	public void run() {
		if (mTaskInfo != null) {
			if (HostService.isProcessForeground(bundleId, hostService.context)) {
				mInterruptTime = 0;
				// The first foreground tick after an interruption adds no time: foreground,
				// foreground, background, foreground, foreground gives 5, 10, 10, 10, 15.
				if(!interrupted){
					mRunTime += 5;
				}
				LogUtil.debug("TAG", "mRunTime=="+mRunTime);
				LogUtil.debug("TAG", "mTaskInfo.livetime=="+mTaskInfo.livetime);
				// livetime is in seconds; for example livetime 30 needs six counted foreground
				// ticks.
				if (mRunTime >= mTaskInfo.livetime) {
					Message msg = Message.obtain();
					msg.what = 1;
					Bundle data = new Bundle();
					data.putLong("key_run_time", mRunTime);
					msg.setData(data);
					msg.obj = mTaskInfo;
					LogUtil.debug("TAG", "sendMessage");
					hostService.taskHandler.sendMessage(msg);
					hostService.mainHandler.removeCallbacks(this);
					hostService.monitorTasks.remove(bundleId);
				} else {
					interrupted = false;
					hostService.mainHandler.postDelayed(this, 5000);
				}
			} else {
				// The next poll is posted first and cancelled below once the limit is hit: counts
				// 5, 10, 15, then 20 × 1000 ≥ 20000 stops it on the fourth background tick in a
				// row.
				hostService.mainHandler.postDelayed(this, 5000);
				mInterruptTime += 5;
				interrupted = true;
				LogUtil.debug("TAG", "mInterruptTime    " + mInterruptTime);
				if (mInterruptTime * 1000 >= hostService.interruptTimeout) {
					// 任务异常中断
					hostService.mainHandler.removeCallbacks(this);
					hostService.monitorTasks.remove(bundleId);
					LogUtil.debug("TAG", "destory    " + mRunTime);
				}
			}
		}
	}
}
