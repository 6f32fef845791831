/*
 * Loads and shows a GIF from a URL. setGifAndLoadFromNet records the URL, resets the view to its
 * spinner and queues a GifLoadTask on the single shared loader thread. When a download finishes,
 * onDownloadFinished queues the current URL again and starts a GifCacheTrimmer. currentUrl is the
 * state shared by the UI thread, the loader and the download callbacks, and showTask is the
 * pending show that setting a new URL cancels.
 */
package cn.ralravex.pp.widget;

import android.content.Context;
import android.graphics.Movie;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.download.DownloadEntry;
import cn.ralravex.pp.download.DownloadListener;
import cn.ralravex.pp.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the GIF at a URL: a spinner until the file is downloaded (into the gif cache directory,
 * through the download manager) and decoded, then the playing Movie. After each download the
 * cache is trimmed when it holds more than maxCacheFiles files or maxCacheBytes bytes.
 */
public class AsyncGifView extends FrameLayout implements DownloadListener {

	/** One worker for all views, so the loads run in the order they were asked for. */
	private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

	DownloadManager downloader;
	String downloadDir;
	String currentUrl;
	Movie movie;
	/**
	 * Created when the view is constructed, so the Handler posts to that thread, normally the UI
	 * thread.
	 */
	Handler handler = new Handler();
	Runnable showTask = new GifShowTask(this);
	View placeholderView;
	GifMovieView movieView;
	/**
	 * 20 * 1024 * 1024 comes to 20,971,520 bytes.
	 */
	long maxCacheBytes = 20 * 1024 * 1024;
	int maxCacheFiles = 50;

	public AsyncGifView(Context context) {
		super(context);
		init(context);
	}

	public AsyncGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		downloader = DownloadManager.getInstance(context);
		// Downloads go to the gif folder under the app cache directory, which is also the folder
		// that getAllBufferedFiles lists.
		downloadDir = new File(context.getCacheDir(), "gif").getAbsolutePath();
		movieView = new GifMovieView(context);
		// The movie view starts hidden, so only the spinner shows until a GIF is ready.
		movieView.setVisibility(View.GONE);
		addView(movieView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		placeholderView = new ProgressBar(context);
		// Converts 40 dp to pixels; at a density of 2 this gives 80 px of padding above and below
		// the spinner.
		int padding = (int) (40 * context.getResources().getDisplayMetrics().density);
		placeholderView.setPadding(0, padding, 0, padding);
		addView(placeholderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setGifAndLoadFromNet(String url) {
		// The new URL and the removal of the pending show happen together under the lock, so a
		// show posted for the old URL cannot slip in once the new URL is set.
		synchronized (this) {
			currentUrl = url;
			handler.removeCallbacks(showTask);
		}
		// The old movie is cleared before anything new loads, so a previous GIF never appears
		// under a new URL.
		placeholderView.setVisibility(View.VISIBLE);
		movieView.setVisibility(View.GONE);
		movieView.setMovie(null);
		// For a null or empty URL the view only shows the spinner and nothing is queued.
		if (!StringUtils.isEmpty(url)) {
			load(url);
		}
	}

	private void load(String url) {
		// A new task is created for every request, and all views queue their tasks on the one
		// LOADER thread.
		GifLoadTask task = new GifLoadTask(this);
		task.url = url;
		LOADER.execute(task);
	}

	List<File> getAllBufferedFiles() {
		File[] files = new File(downloadDir).listFiles();
		// listFiles returns null when the folder is missing or cannot be read, and that case gives
		// an empty list. The result is always a new ArrayList, so the caller may sort it or remove
		// from it.
		return files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
	}

	/** The finished file may be the current URL's: look it up again, which shows it. */
	@Override
	public void onDownloadFinished(DownloadEntry entry) {
		// The URL is read once into a local variable, because currentUrl can change on another
		// thread between the check and the load. The finished entry is not compared with it; any
		// finished download reloads whatever URL is current.
		String url = currentUrl;
		if (!StringUtils.isEmpty(url)) {
			load(url);
		}
		// The cache trimmer runs after every finished download, not only after downloads for this
		// view's URL.
		new GifCacheTrimmer(this).start();
	}

	@Override
	public void onDownloadProgress(DownloadEntry entry, long downloaded, long size) {
	}

	@Override
	public void onDownloadFailed(DownloadEntry entry) {
	}

	@Override
	public void onDownloadPaused(DownloadEntry entry) {
	}
}
