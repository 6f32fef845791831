/*
 * Chooses the lock-screen wallpaper and builds the item shown over it. pickWall tries a festival
 * wall for the current time window, then the given task's big image, then a random pick from five
 * built-in drawables and the downloaded regular walls, avoiding recent picks. Server walls arrive
 * through refreshWalls and are cached per festival label until marked stale, while festival walls
 * already shown in the current window are tracked in preferences. buildWallItem adds the task's
 * swipe label, score summary and icons.
 */
package cn.ralravex.pp.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.dao.WallDao;
import cn.ralravex.pp.download.DownloadEntry;
import cn.ralravex.pp.download.DownloadManager;
import cn.ralravex.pp.helper.BitmapUtil;
import cn.ralravex.pp.helper.FormatUtil;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.model.Wall.WallModel;
import cn.ralravex.pp.task.WallConfigBeanTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class WallpaperManager {
	private Context appContext;
	WallDao wallStore;
	DownloadManager downloadManager;
	String wallpaperDir;

	private static volatile WallpaperManager instance;
	
	/**
	 * Lazy singleton; keeps the application context of the first caller.
	 */
	public static WallpaperManager getInstance(Context context) {
		if(instance == null) {
			synchronized (ShortcutManager.class) {
				if(instance == null) {
					instance = new WallpaperManager(context);
				}
			}
		}
		return instance;
	}

	private WallpaperManager(Context context) {
		appContext = context.getApplicationContext();
		wallStore = new WallDao(context);
		downloadManager = DownloadManager.getInstance(context);
		wallpaperDir = Environment.getExternalStorageDirectory()
				+ "/" + cn.briletia.common.util.AppUtils.getDirName(context)
				+ "/wallpaper";

		wallCache = new SparseArray<List<WallModel>>();
		cacheStale = new SparseBooleanArray();
		for (int i = 0; i < wallpaperResIds.length; i++) {
			allIndexes.add(i);
		}
	}

	/**
	 * Label 0 is regular and 1 is festival. A true cacheStale flag means reload. A false flag
	 * reuses the cached list unless it is empty.
	 */
	private List<WallModel> getWalls(boolean isForFestival) {
		List<WallModel> result = null;
		int label = isForFestival ? 1 : 0;
		if (!cacheStale.get(label)) {
			result = wallCache.get(label);
			if (result != null && !result.isEmpty()) {
				return result;
			}
		}
		// A wall qualifies when both times parse to positive values, now lies strictly between
		// them, its festival flag matches, and its download is finished with a non-empty file.
		List<WallModel> list = wallStore.loadAll();
		result = new ArrayList<WallModel>();
		for (WallModel model : list) {
			long startTime = cn.briletia.common.util.TimeUtils.parse("yyyy-MM-dd HH:mm:ss",
					model.start_time);
			long endTime = cn.briletia.common.util.TimeUtils.parse("yyyy-MM-dd HH:mm:ss",
					model.end_time);
			if (startTime > 0 && endTime > 0
					&& System.currentTimeMillis() > startTime
					&& System.currentTimeMillis() < endTime
					&& model.getFor_festival() == isForFestival) {
				String filePath = model.getUrl();
				
				DownloadEntry entry = downloadManager
						.getEntry(filePath);
				if (entry != null
						&& entry.getStatus() == DownloadEntry.FINISHED) {
					String path = entry.getPath();
					File file = new File(path);
					if (file.exists() && file.length() > 0) {
						result.add(model);
					}
				}
			}
		}
		// The result is cached even when empty, and an empty cache is reloaded on the next call.
		cacheStale.put(label, false);
		wallCache.put(label, result);
		return result;
	}

	/**
	 * Index space: 0 to 4 are built-in drawables and 5 upward map to downloaded walls. Built-ins
	 * are cut to make room, so with 2 walls the indexes are 0,1,2,5,6 and with 6 walls only 5 to
	 * 10.
	 */
	private void updateIndexes(List walls) {
		int otherWallNumber = walls == null ? 0 : walls.size();
		availableIndexes.clear();
		if (wallpaperResIds.length >= otherWallNumber) {
			for (int i = 0; i < wallpaperResIds.length
					- otherWallNumber; i++) {
				availableIndexes.add(i);
			}
		}
		for (int i = wallpaperResIds.length; i < (wallpaperResIds.length + otherWallNumber); i++) {
			availableIndexes.add(i);
		}
	}

	private SparseArray<List<WallModel>> wallCache = null;
	private SparseBooleanArray cacheStale = null;

	/**
	 * True unless the entry is finished and its file exists.
	 */
	final boolean isWallMissing(String url) {
		DownloadEntry entry = downloadManager.getEntry(url);
		boolean needsDownload = true;
		if (entry != null
				&& entry.getStatus() == DownloadEntry.FINISHED) {
			String filePath = entry.getPath();
			File file = new File(filePath);
			if (file.exists()) {
				needsDownload = false;
			}
		}
		return needsDownload;
	}

	/**
	 * Matches by URL; a null or empty array counts as not containing wall.
	 */
	boolean isNotInList(WallModel wall, WallModel[] walls) {
		if (walls == null || walls.length == 0) {
			return true;
		}
		for (WallModel w : walls) {
			if (w.getUrl().equals(wall.getUrl())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Marks both labels stale so the next getWalls for either one reloads from the store.
	 */
	final void resetCacheFlags() {
		cacheStale.put(0, true);
		cacheStale.put(1, true);
	}

	/**
	 * Deletes every stored wall and the files directly inside the wallpaper folder.
	 */
	final void clearWallFiles() {
		wallStore.deleteAll();
		File imageFolder = new File(wallpaperDir);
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
	 * Decodes whatever path the entry records, regardless of its status; no entry gives null.
	 */
	private Bitmap loadDownloadedWallpaper(String url) {
		Bitmap wallBitmap = null;
		DownloadEntry entry = downloadManager.getEntry(url);
		if (entry != null) {
			String path = entry.getPath();
			wallBitmap = BitmapUtil.decodeFile(path,
					appContext);
		}
		return wallBitmap;
	}

	/**
	 * Picks the first festival wall whose id is not in the shown history, or the first wall when
	 * all are shown; before 9 o'clock it returns null.
	 */
	private Bitmap pickFestivalWall() {
		Bitmap bitmap = null;
		List<WallModel> list = getWalls(true);
		if (list == null || list.size() == 0) {
			// nothing
		} else  {
			WallModel wall = null;
			resetDailyFlags();
			String key = PrefUtil.getString(appContext, "key_festival_wall_history_list");
			if (!StringUtils.isEmpty(key)) {
				List shownList = Arrays.asList(key.split("#"));
				for (WallModel fw : list) {
					if (!shownList.contains("" + fw.getId())) {
						wall = fw;
						break;
					}
				}
			} else {
				wall = list.get(0);
			}
			if (wall == null) {
				wall = list.get(0);
			}
			// Each window marks itself before loading, which clears the history on its first use
			// that day; loadWallBitmap then refuses ids already in history. With one festival
			// wall, the first call at 10:00 shows it and later calls before 12:00 get null.
			int hour = cn.briletia.common.util.TimeUtils.getHour();
			if (hour >= 9 && hour < 12) {
				markWallShown("key_festival_wall_9_12");
				bitmap = loadWallBitmap(wall);
			} else if (hour >= 12 && hour < 18) {
				markWallShown("key_festival_wall_12_18");
				bitmap = loadWallBitmap(wall);
			} else if (hour >= 18) {
				markWallShown("key_festival_wall_18_24");
				bitmap = loadWallBitmap(wall);
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Resets the history only once per window key, until resetDailyFlags clears that key.
	 */
	private void markWallShown(String key) {
		if (!PrefUtil.getBoolean(appContext,
				key)) {
			// reset shown item history
			PrefUtil.putString(appContext,
					"key_festival_wall_history_list", "");
			PrefUtil.putBoolean(appContext,
					key, true);
		}
	}

	/**
	 * Compares only the day of the year, clearing the three window flags when it changes.
	 */
	private void resetDailyFlags() {
		Calendar cal = Calendar.getInstance();
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		if (dayOfYear != PrefUtil.getInt(appContext,
				"key_day")) {
			PrefUtil.putInt(appContext,
					"key_day", dayOfYear);
			PrefUtil.putBoolean(appContext,
					"key_festival_wall_9_12", false);
			PrefUtil.putBoolean(appContext,
					"key_festival_wall_12_18", false);
			PrefUtil.putBoolean(appContext,
					"key_festival_wall_18_24", false);
		}
	}

	/**
	 * Built-in wallpapers; their positions are indexes 0 to 4 of the index space in updateIndexes.
	 */
	private static int[] wallpaperResIds = {
		R.drawable.wallpaper1, R.drawable.wallpaper2,
		R.drawable.wallpaper3, R.drawable.wallpaper4,
		R.drawable.wallpaper5 };

	/**
	 * Falls back to the drawable's own bitmap when decodeResource returns null; other drawable
	 * types give null.
	 */
	private Bitmap loadBuiltinWallpaper(int index) {
		Bitmap bitmap = BitmapUtil.decodeResource(
				wallpaperResIds[index], appContext);
		if (bitmap == null) {
			Drawable drawable = appContext
					.getResources().getDrawable(
							wallpaperResIds[index]);
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			}
		}
		return bitmap;
	}

	/**
	 * Rows hold normal and selected icon ids; buildWallItem uses row 2 and row 1 for type 1 tasks
	 * not yet and already activated, row 3 for type 2, row 0 for type 3 and row 4 for type 4.
	 */
	private int[][] iconIds = {
		{R.drawable.ic_locker_browser_normal, R.drawable.ic_locker_browser_selected},
		{R.drawable.ic_locker_deep_normal, R.drawable.ic_locker_deep_selected},
		{R.drawable.ic_locker_download_normal, R.drawable.ic_locker_download_selected},
		{R.drawable.ic_locker_share_normal, R.drawable.ic_locker_share_selected},
		{R.drawable.ic_locker_invate_normal, R.drawable.ic_locker_invate_selected}
	};

	/**
	 * normalIconId and selectedIconId receive the normal and selected icon ids. A null task or an unknown
	 * type keeps loading_logo and empty text.
	 */
	private BitmapEntry buildWallItem(TaskInfo info, Bitmap bitmap,
			boolean remote) {
		BitmapEntry item = new BitmapEntry(bitmap, remote);
		if (info == null) {
			item.normalIconId = R.drawable.loading_logo;
			item.selectedIconId = R.drawable.loading_logo;
			item.label = "";
			item.summary = "";
		} else {
			String text = "";
			int normalIcon = R.drawable.loading_logo;
			int selectedIcon = normalIcon;
			double power = 0;
			// A null or non-numeric amount leaves power at 0, which shows no summary.
			try {
				power = info.getAmount() == null ? 0 : Double.parseDouble(info.getAmount());
			} catch (NumberFormatException nfe) {
				// nothing
			}
			// The summary is the formatted amount followed by a points suffix.
			if (power > 0) {
				item.summary = FormatUtil.format(power) + " 分";
			} else {
				item.summary = "";
			}
			// Each case sets a swipe prompt in front of the task title and the matching icon pair.
			switch (info.type) {
			case 1: {
				if (info.is_activated == 0) {
					text = "左划下载" + info.title;
					normalIcon = iconIds[2][0];
					selectedIcon = iconIds[2][1];
				} else {
					text = "左划签到" + info.title;
					normalIcon = iconIds[1][0];
					selectedIcon = iconIds[1][1];
				}
				break;
			}
			case 2: {
				text = "左划分享" + info.title;
				normalIcon = iconIds[3][0];
				selectedIcon = iconIds[3][1];
				break;
			}
			case 3: {
				text = "左划看" + info.title;
				normalIcon = iconIds[0][0];
				selectedIcon = iconIds[0][1];
			}
				break;
			case 4: {
				text = "左划邀请" + info.title;
				normalIcon = iconIds[4][0];
				selectedIcon = iconIds[4][1];
				break;
			}
			}
			item.normalIconId = normalIcon;
			item.selectedIconId = selectedIcon;
			item.label = text;
			// Only local wallpapers get the task's float image as drawables, one plain and one on
			// the float icon background; if either fails to decode, both stay unset.
			if (!remote) {
				Bitmap icon = null;
				Bitmap iconOnBackground = null;
				DownloadEntry entry = downloadManager.getEntry(info.float_img);
				if (entry != null) {
					String filePath = entry.getPath();
					icon = BitmapFactory.decodeFile(filePath);
					iconOnBackground = BitmapUtil.decodeWithBackground(appContext,
							filePath, R.drawable.bkg_float_icon);
				}

				if (icon != null && iconOnBackground != null) {
					item.normalDrawable = new BitmapDrawable(null, icon);
					item.selectedDrawable = new BitmapDrawable(null, iconOnBackground);
				}
			}
		}

		return item;
	}

	/**
	 * Indexes picked by earlier calls, dropped from the candidates unless allowRecent is true.
	 */
	private List<Integer> recentIndexes = new ArrayList<Integer>();
	/**
	 * Candidate indexes, rebuilt by updateIndexes on each pickWall.
	 */
	private List<Integer> availableIndexes = new ArrayList<Integer>();
	private List<Integer> allIndexes = new ArrayList<Integer>();
	
	public BitmapEntry pickWall(TaskInfo info, boolean allowRecent) {
		Bitmap bitmap = null;
		BitmapEntry item = null;

		List<WallModel> walls = getWalls(false);
		updateIndexes(walls);
		if(!allowRecent) {
			for (int i : recentIndexes) {
				availableIndexes.remove((Integer)i);
			}
		}
		// When recent picks cover every candidate, history is cleared and the full set is rebuilt.
		if (availableIndexes == null || availableIndexes.isEmpty()) {
			recentIndexes.clear();
			updateIndexes(walls);
		}
		
		// A festival wall takes priority; otherwise the task's big image is used as a remote
		// wallpaper and returned without touching the index history.
		bitmap = pickFestivalWall();
		if (bitmap != null) {
			item = buildWallItem(info, bitmap, false);
		} else {
			if (info != null) {
				bitmap = loadDownloadedWallpaper(info.big_img);
				if (bitmap != null) {
					item = buildWallItem(info, bitmap, true);
					return item;
				}
			}

			// Example: with candidates [0,1,2,5,6], a draw of 3 gives index 5, which maps to the
			// first downloaded wall.
			Random random = new Random();
			int index = random.nextInt(availableIndexes.size());
			cn.briletia.common.util.LogUtil.debug("mWallIndex.size()====" + availableIndexes.size());
			cn.briletia.common.util.LogUtil.debug("index====" + index);
			if (index < availableIndexes.size()) {
				index = availableIndexes.get(index);
			}
			// The index is recorded as recent even if its bitmap then fails to load.
			recentIndexes.add(index);

			if (index < wallpaperResIds.length) {
				bitmap = loadBuiltinWallpaper(index);
			} else {
				index = index - wallpaperResIds.length;
				if (index < walls.size()) {
					WallModel model = walls.get(index);
					if (model != null) {
						bitmap = loadDownloadedWallpaper(model.getUrl());
					}
				}
			}
			if (bitmap == null) {
				// try again with a builtin wallpaper
				bitmap = loadBuiltinWallpaper(random
						.nextInt(wallpaperResIds.length));
			}

			item = buildWallItem(info, bitmap, false);
		}
		return item;
	}
	
	/**
	 * Loads the wall's image and records its id in a '#'-separated history; an id already listed
	 * gives null, so a festival wall shows once per history reset.
	 */
	public Bitmap loadWallBitmap(WallModel wall) {
		Bitmap bitmap = null;
		if (wall != null) {
			bitmap = loadDownloadedWallpaper(wall.url);
			if (bitmap != null) {
				String key = PrefUtil.getString(appContext, "key_festival_wall_history_list");
				if (StringUtils.isEmpty(key)) {
					PrefUtil.putString(appContext,
							"key_festival_wall_history_list", "" + wall.getId() + "#");
				} else {
					List shownList = Arrays.asList(key.split("#"));
					if (shownList.contains("" + wall.getId())) {
						// duplicated
						bitmap = null;
					} else {
						PrefUtil.putString(appContext,
								"key_festival_wall_history_list", 
								key + wall.getId() + "#");
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * With no stored walls, cache flags are reset and leftover files deleted before the config
	 * request; the callback receives the walls loaded before it.
	 */
	public void refreshWalls() {
		List<WallModel> oldWalls = wallStore.loadAll();
		if (oldWalls == null || oldWalls.size() == 0) {
			resetCacheFlags();
			clearWallFiles();
		}

		WallConfigBeanTask request = new WallConfigBeanTask(appContext, ApiRequests
						.wallConfigRequest());
		request.setCallback(new WallLoadCallback(this, request, oldWalls));
		request.execute();
	}
}
