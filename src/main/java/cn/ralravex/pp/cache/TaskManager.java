/*
 * Keeps a local cache of the server's task list, refreshes it at most every five minutes, queues
 * task images for download, and picks one task to show by weighted random choice over task power.
 * Submissions, show counts and newly found installed packages go to the server, each with a
 * listener that updates the local stores only on success. pickTask keeps state across calls in
 * shownTasks and powerRanges, so it relies on the single instance from getInstance.
 */
package cn.ralravex.pp.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.SparseArray;

import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.dao.PackageInfoDao;
import cn.ralravex.pp.dao.TaskCountDao;
import cn.ralravex.pp.dao.TaskInfoDao;
import cn.ralravex.pp.download.DownloadEntry;
import cn.ralravex.pp.download.DownloadManager;
import cn.ralravex.pp.download.DownloadRequest;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.helper.TaskFilter;
import cn.ralravex.pp.model.TaskCount;
import cn.ralravex.pp.model.TaskInfoList;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.task.SubmitTaskBeanTask;
import cn.ralravex.pp.task.DefaultBeanTask;
import cn.ralravex.pp.task.TaskListBeanTask;
import cn.ralravex.pp.task.TaskShowStatisticsBeanTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TaskManager {
	Context context;
	TaskInfoDao cache;
	DownloadManager downloadManager;
	private TaskCountDao taskCountStore;
	private String imageDir;
	private String appDir;
	PackageInfoDao packageUploader;

	private static volatile TaskManager instance;
	/**
	 * Double-checked lazy singleton; the Context from the first call is kept and later ones are
	 * ignored.
	 */
	public static TaskManager getInstance(Context context) {
		if(instance == null) {
			synchronized (TaskManager.class) {
				if(instance == null) {
					instance = new TaskManager(context);
				}
			}
		}
		return instance;
	}

	private TaskManager(Context context) {
		this.context = context;
		cache = new TaskInfoDao(this.context);
		taskCountStore = new TaskCountDao(this.context);
		packageUploader = new PackageInfoDao(this.context);
		downloadManager = DownloadManager.getInstance(this.context);
		imageDir = Environment.getExternalStorageDirectory() + "/"
				+ cn.briletia.common.util.AppUtils.getDirName(this.context) + "/images";
		appDir = Environment.getExternalStorageDirectory() + "/"
				+ cn.briletia.common.util.AppUtils.getDirName(this.context) + "/apps";
	}

	/**
	 * Queues each task's float and big image unless needsDownload reports the URL already finished
	 * or running with its file on disk; a null or empty list does nothing.
	 */
	void downloadImages(TaskInfoList tasks) {
		if (tasks == null || tasks.list == null || tasks.list.length == 0) {
			return;
		}
		for (int i = 0; i < tasks.list.length; i++) {
			TaskInfo info = tasks.list[i];
			String bigImage = info.big_img;
			String smallImage = info.float_img;

			if (needsDownload(smallImage)) {
				downloadManager.enqueue(
						new DownloadRequest(smallImage, imageDir), true);
			}
			if (needsDownload(bigImage)) {
				downloadManager.enqueue(
						new DownloadRequest(bigImage, imageDir, true), true);
			}
		}
	}

	/**
	 * Matches by task id; a null or empty list counts as not containing info, and a list entry
	 * with a null id never matches.
	 */
	final boolean isNotInList(TaskInfoList list, TaskInfo info) {
		if (list == null || list.list == null || list.list.length == 0) {
			return true;
		}
		for (TaskInfo task : list.list) {
			String taskID = task.getTask_id();
			String infoTaskID = info.getTask_id();
			if (taskID != null && taskID.equals(infoTaskID)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Finished or running entries whose file exists are skipped, so an in-progress download is not
	 * queued a second time.
	 */
	private boolean needsDownload(String url) {
		DownloadEntry entry = downloadManager.getEntry(url);
		boolean needsDownload = true;
		if (entry != null
				&& (entry.getStatus() == DownloadEntry.FINISHED || entry
						.getStatus() == DownloadEntry.RUNNING)) {
			String filePath = entry.getPath();
			File file = new File(filePath);
			if (file.exists()) {
				needsDownload = false;
			}
		}
		return needsDownload;
	}

	final void clearImages() {
		cache.deleteAll();
		File imageFolder = new File(imageDir);
		File[] files = imageFolder.listFiles();
		if (files != null && files.length > 0) {
			for (File f : files) {
				if (f.exists()) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Tasks returned by pickTask; unforced picks exclude them until none remain, which clears the
	 * history.
	 */
	private List<TaskInfo> shownTasks = new ArrayList<TaskInfo>();

	public TaskInfo pickTask(boolean force) {
		refreshTasks(false);

		List<TaskInfo> list;
		// force reads pending tasks, otherwise every cached task; both lists pass the
		// pending-install filter.
		if (force) {
			list = getLocalTasks();
		} else {
			list = getRemoteTasks();
		}

		cn.briletia.common.util.LogUtil.debug("TAG", list == null ? "null" : "size==" + list.size());
		usedLocalList = true;
		if (force && (list == null || list.size() == 0)) {
			// use remote when forced to use local but failed
			list = getRemoteTasks();
			usedLocalList = false;
		}
		if (list == null || list.size() == 0) {
			return null;
		} else {
			TaskInfo fristTask = null;
			// On first use, the first type 1 task with is_activated 0 is returned once and the
			// flag cleared; this branch repeats on later calls until such a task exists.
			if (PrefUtil.getBoolean(context, "key_is_frist_used", true)) {
				for (TaskInfo info : list) {
					if (info.type == 1 && info.is_activated == 0) {
						fristTask = info;
						break;
					}
				}
				if (fristTask != null) {
					PrefUtil.putBoolean(context, "key_is_frist_used", false);
					shownTasks.add(fristTask);
					return fristTask;
				}
			}

			// filter shown tasks
			if (!force) {
				for (TaskInfo shown : shownTasks) {
					list.remove(shown);
				}
			}
			// When every task has already been shown, history is cleared and this call returns
			// null, so the next call starts over.
			if (list == null || list.size() == 0) {
				shownTasks.clear();
				return null;
			}

			double powerOffset = 0;
			// calculate power ranges of tasks
			for (int i = 0; i < list.size(); i++) {
				TaskInfo info = list.get(i);
				double currentOffset = powerOffset + info.getPower();
				powerRanges.put(i, new Double[] { powerOffset, currentOffset });
				powerOffset = currentOffset;
			}

			// extra range that selects no task
			if (!usedLocalList && force) {
				powerRanges.put(list.size(), new Double[] { powerOffset,
						(powerOffset += 10) });
			}
			// nextInt needs a positive bound; the cast also truncates, so a total of 1.7 gives
			// nextInt(1) and target 0.
			if (powerOffset < 1) {
				powerOffset = 1;
			}

			Random random = new Random();
			int target = random.nextInt((int) powerOffset);
			// Ranges are scanned in key order and share endpoints, so target 2 picks the first
			// task in the example above; a key at or beyond list.size() never selects a task.
			for (int i = 0; i < powerRanges.size(); i++) {
				int key = powerRanges.keyAt(i);
				Double[] range = powerRanges.get(key);
				if (range != null && range.length == 2) {
					if (target >= range[0] && target <= range[1]
							&& key < list.size()) {
						TaskInfo info = list.get(key);
						shownTasks.add(info);
						return info;
					}
				}
			}
		}

		return null;
	}

	private boolean usedLocalList;
	private SparseArray<Double[]> powerRanges = new SparseArray<Double[]>();

	public List<TaskInfo> getLocalTasks() {
		List<TaskInfo> list = cache.loadPending();
		return TaskFilter.filterPendingInstall(context, list);
	}

	public List<TaskInfo> getRemoteTasks() {
		List<TaskInfo> list = cache.loadAll();
		return TaskFilter.filterPendingInstall(context, list);
	}

	/**
	 * Marks the cached task unsent instead of deleting it as deleteTaskCache does.
	 */
	public void dropTaskCache(final String taskID) {
		cache.markUnsent(taskID);
	}

	public void refreshTasks(boolean force) {
		long lastUpdateTime = PrefUtil.getLong(context,
				"key_last_update_time");
		// 300000 ms is five minutes; TaskUpdateListener writes the stamp after an unforced refresh
		// succeeds.
		if (force || System.currentTimeMillis() - lastUpdateTime >= 300000) {
			TaskListBeanTask request = new TaskListBeanTask(
					context, ApiRequests
							.taskListRequest());
			TaskUpdateListener callback = new TaskUpdateListener(
					this, request, force);
			request.setCallback(callback);
			request.execute();
		}
	}

	public void clearTaskCounts() {
		taskCountStore.deleteAll();
	}

	/**
	 * On success PackageUploadListener stores these names, which uploadPackageInfo then skips.
	 */
	public void uploadPackages(List list) {
		if (context != null) {
			DefaultBeanTask request = new DefaultBeanTask(
					context,
					ApiRequests
							.installedAppRequest(list));
			PackageUploadListener callback = new PackageUploadListener(this, list);
			request.setCallback(callback);
			request.execute();
		}
	}

	public void deleteTaskCache(final String taskID) {
		cache.deleteById(taskID);
	}

	public void submitTask(final String taskID, String packageName, int taskType, int amount) {
		if (context != null) {
			SubmitTaskBeanTask request = new SubmitTaskBeanTask(
					context, ApiRequests
					.submitTaskWithAmountRequest(taskID, packageName, taskType, amount));
			TaskSubmitListener callback = new TaskSubmitListener(this,
					request, taskID);
			request.setCallback(callback);
			request.execute();
		}
	}

	/**
	 * Stores a show record with the task id and current time; at five or more records all are
	 * sent, and they are cleared only when that request succeeds, so each later record resends the
	 * full list until one does.
	 */
	public void recordTask(TaskInfo task) {
		if (task != null) {
			String id = task.getTask_id();
			String time = "" + System.currentTimeMillis();
			TaskCount count = new TaskCount();
			count.setId(id);
			count.setTime(time);
			taskCountStore.save(count);
			if(getTaskCount() >= 5) {
				List list = getTaskCountList();
				TaskShowStatisticsBeanTask request = new TaskShowStatisticsBeanTask(context,
						ApiRequests.statisticsTaskShowRequest(list));
				TaskClearListener callback = new TaskClearListener(this);
				request.setCallback(callback);
				request.execute();
			}
		}
	}

	public int getTaskCount(){
		return taskCountStore.count();
	}

	public List getTaskCountList(){
		return taskCountStore.loadAll();
	}

	public void decayTaskPower(String id) {
		cache.decayPower(id);
	}

	public void uploadPackageInfo(boolean isForce) {
		if (context != null) {
			// 保证发包时间的间隔发包
			long lastUploadTime = PrefUtil.getLong(context,
					"key_last_upload_packageinfo_time");
			// Collects installed package names not yet stored as uploaded and sends them only if
			// there are any.
			if (isForce
					|| System.currentTimeMillis() - lastUploadTime >= 300000) {
				PackageManager pm = context.getPackageManager();
				List<ApplicationInfo> apps = pm
						.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
				List<String> pkgs = new ArrayList<String>();
				List<String> already = packageUploader.loadAll();
				if (apps != null) {
					for (ApplicationInfo app : apps) {
						String pkg = app.packageName;
						if (!already.contains(pkg)) {
							pkgs.add(pkg);
						}
					}
					if (pkgs.size() > 0) {
						uploadPackages(pkgs);
					}
					// Stamped whenever the app list is non-null, even when nothing new was found,
					// so the interval applies either way.
					PrefUtil.putLong(context,
							"key_last_upload_packageinfo_time",
							System.currentTimeMillis());

				}
			}
		}
	}
}
