/*
 * Draws a circular progress control: a play or download icon at the centre, chosen by the loading
 * flag, inside a faint full ring that is overlaid by an arc whose sweep is proportional to
 * progress. init loads the icons, gives them bounds centred on the origin and scales the stroke
 * width by screen density. draw then moves the canvas origin to the content centre so those bounds
 * land in the middle. setLoading and setProgress store their value and invalidate to trigger a
 * redraw.
 */
package cn.ralravex.pp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.briletia.common.util.DisplayUtils;
import cn.ralravex.pp.R;

public class ProgressButton extends View {
	private Paint paint;
	private float progress;
	private boolean loading = false;
	private Drawable playIcon;
	private Drawable downloadIcon;

	public ProgressButton(Context context) {
		super(context);
		init(context);
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void draw(Canvas canvas) {
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int contentWidth = getWidth() - paddingLeft - paddingRight;
		int contentHeight = getHeight() - paddingTop - paddingBottom;
		int contentSize = Math.min(contentWidth, contentHeight);
		// The ring spans 90% of the smaller content side, e.g. 100 by 80 content gives a radius of
		// 80*0.9/2 = 36.
		float radius = contentSize * 0.9f / 2;
		canvas.translate(paddingLeft + contentWidth / 2, paddingTop + contentHeight / 2);
		if (loading) {
			downloadIcon.draw(canvas);
		} else {
			playIcon.draw(canvas);
		}
		paint.setStrokeWidth(strokeWidth);
		RectF oval = new RectF(-radius, -radius, radius, radius);
		paint.setColor(0x20e0e0e0);
		canvas.drawArc(oval, 270, 360, false, paint);
		paint.setColor(progressColor);
		// Starts at the top (270 degrees) and sweeps clockwise, so a progress of 0.5 draws a half
		// circle.
		canvas.drawArc(oval, 270, 360 * progress, false, paint);
	}
	
	private Rect centerBounds(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();
		Rect bounds = new Rect(-intrinsicWidth / 2, -intrinsicHeight / 2, intrinsicWidth / 2, intrinsicHeight / 2);
		drawable.setBounds(bounds);
		return bounds;
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		Resources res = context.getResources();
		playIcon = res.getDrawable(R.drawable.ic_start);
		downloadIcon = res.getDrawable(R.drawable.ic_download);
		centerBounds(playIcon);
		centerBounds(downloadIcon);

		// Field initialisers run before this constructor code, so strokeWidth is still 2.5 here
		// and becomes, for example, 7.5 px at density 3.
		density = DisplayUtils.getDensity(context);
		strokeWidth *= density;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		invalidate();
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	private float density = 1.5f;
	private float strokeWidth = 2.5f;
	private int progressColor = 0xfff6eedb;
}
