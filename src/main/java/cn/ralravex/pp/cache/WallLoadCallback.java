/*
 * Runs after WallConfigBeanTask and works on the WallpaperManager's download manager, wall store
 * and cache flags.
 */
package cn.ralravex.pp.cache;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.download.DownloadRequest;
import cn.ralravex.pp.model.Wall;
import cn.ralravex.pp.model.Wall.WallModel;
import cn.ralravex.pp.task.WallConfigBeanTask;

import java.util.List;

/**
 * Applies a fetched wall list: downloads of walls no longer listed are removed, the list is
 * stored, missing wall images are queued, and the cached lists reload on the next pick.
 */
class WallLoadCallback implements TaskCallback {
	final WallpaperManager manager;
	final WallConfigBeanTask request;
	/**
	 * The wall list as it was before the fetch, compared with the new one to find dropped walls.
	 */
	final List<WallModel> oldWalls;

	WallLoadCallback(WallpaperManager manager, WallConfigBeanTask request, List<WallModel> oldWalls) {
		this.manager = manager;
		this.request = request;
		this.oldWalls = oldWalls;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		Wall wall = (Wall) request.getBean();
		// A missing bean or list leaves everything unchanged, but an empty list removes every old
		// download and stores nothing.
		if (wall == null || wall.list == null) {
			return;
		}
		if (oldWalls != null) {
			for (WallModel old : oldWalls) {
				if (manager.isNotInList(old, wall.list)) {
					// Removed before the new list is saved, while oldWalls still names the dropped
					// walls.
					manager.downloadManager.remove(old.url);
				}
			}
		}
		manager.wallStore.saveAll(wall.list);
		for (WallModel model : wall.list) {
			if (manager.isWallMissing(model.url)) {
				manager.downloadManager.enqueue(new DownloadRequest(model.url, manager.wallpaperDir), true);
			}
		}
		// Comes last, so the next pick reads the list and images set up above.
		manager.resetCacheFlags();
	}

	/**
	 * A failed fetch keeps the stored list and the queued downloads.
	 */
	@Override
	public void onFailure(Task task, Object result) {
	}
}
