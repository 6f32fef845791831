/*
 * Polls every 5 s until the watched process is in the foreground, then starts TaskMonitorRunnable
 * 5 s later; if the process does not come forward in time, its key is dropped from monitorTasks.
 */
package cn.ralravex.pp.service;

import cn.briletia.common.util.LogUtil;

class LaunchCheckRunnable implements Runnable {
	final HostService hostService;
	private long startTime;

	private String process;

	public LaunchCheckRunnable(HostService hostService, String process) {
		this.hostService = hostService;
		this.startTime = System.currentTimeMillis();
		this.process = process;
	}

	@Override
	public void run() {
		if (!HostService.isProcessForeground(process, hostService.context)) {
			long currentTime = System.currentTimeMillis();
			// The same instance is reposted, so startTime stays at construction: checks at about
			// 0, 5 … 85 s reschedule, and one at about 90 s gives up.
			if (currentTime - startTime < hostService.launchTimeout) {
				hostService.mainHandler.postDelayed(this, 5000);
			} else {
				// 任务启动超时
				hostService.mainHandler.removeCallbacks(this);
				hostService.monitorTasks.remove(process);
			}
		} else {
			LogUtil.debug("TAG", "MonitorTask   ");
			hostService.mainHandler.removeCallbacks(this);
			hostService.mainHandler.postDelayed(new TaskMonitorRunnable(hostService,process),5000);
		}
	}
}
