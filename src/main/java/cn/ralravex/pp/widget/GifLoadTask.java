package cn.ralravex.pp.widget;

import android.graphics.Movie;
import android.view.View;

import cn.ralravex.pp.download.DownloadEntry;
import cn.ralravex.pp.download.DownloadRequest;

import java.io.File;

class GifLoadTask implements Runnable {

	public String url;
	final AsyncGifView gifView;

	GifLoadTask(AsyncGifView gifView) {
		this.gifView = gifView;
	}

	@Override
	public void run() {
		// Any failure is ignored, leaving the placeholder shown.
		try {
			// look up the download entry of this url
			DownloadEntry entry = gifView.downloader.getEntry(url);
			// The cached file is decoded only when the entry is finished and the file is
			// non-empty.
			if (entry != null && entry.getStatus() == DownloadEntry.FINISHED) {
				// file exists, show it
				File file = gifView.downloader.getFile(entry);
				if (file != null && file.length() > 0) {
					Movie movie = Movie.decodeFile(file.getAbsolutePath());
					// The movie is kept and shown only if the view still wants this url; otherwise
					// execution falls through to the download check. The view's lock keeps a switch
					// of url from coming between the check and the post.
					synchronized (gifView) {
						if (url.equals(gifView.currentUrl)) {
							gifView.movie = movie;
							gifView.handler.removeCallbacks(gifView.showTask);
							gifView.handler.post(gifView.showTask);
							return;
						}
					}
				}
			}
			// Enqueues a download unless one is running, and only while the view is visible. The
			// view is registered as listener first.
			if (entry == null || entry.getStatus() != DownloadEntry.RUNNING) {
				if (gifView.getVisibility() == View.VISIBLE) {
					final DownloadRequest request = new DownloadRequest(url, gifView.downloadDir);
					gifView.downloader.addListener(url, gifView);
					gifView.downloader.enqueue(request, true);
				}
			}

		} catch (final Exception e) {
		}
	}
}
