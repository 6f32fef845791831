/*
 * Measures to the full available width with the GIF's aspect ratio and redraws every 40 ms,
 * picking the frame from the time elapsed since the first draw.
 */
package cn.ralravex.pp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * Plays a decoded GIF Movie in a loop, scaled to the view's width.
 */
class GifMovieView extends View {

	private Movie movie;
	private long startTime;

	GifMovieView(Context context) {
		super(context);
		// Movie draws only into a software canvas
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	void setMovie(Movie movie) {
		this.movie = movie;
		startTime = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Keeps the aspect ratio: a 100×50 GIF in a 300 px wide view measures 150 px high; no
		// movie or a zero width gives 0.
		int height = movie == null || movie.width() == 0 ? 0 : width * movie.height() / movie.width();
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() == 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// startTime 0 means not started, so setMovie restarts the animation from its first frame.
		if (startTime == 0) {
			startTime = now;
		}
		// A zero duration falls back to 1000 so the modulo never divides by zero.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - startTime) % duration));
		float scale = (float) getWidth() / movie.width();
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		postInvalidateDelayed(40);
	}
}
