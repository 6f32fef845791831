/*
 * Shows a loaded movie by hiding the placeholder and handing the movie to the movie view; does
 * nothing while no movie is set.
 */
package cn.ralravex.pp.widget;

import android.view.View;

class GifShowTask implements Runnable {

	final AsyncGifView gifView;

	GifShowTask(AsyncGifView gifView) {
		this.gifView = gifView;
	}

	@Override
	public void run() {
		// The Movie has been loaded.
		if (gifView.movie != null) {
			gifView.placeholderView.setVisibility(View.GONE);
			gifView.movieView.setVisibility(View.VISIBLE);
			gifView.movieView.setMovie(gifView.movie);
		}
	}
}
