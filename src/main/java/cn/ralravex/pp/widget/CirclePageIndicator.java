/*
 * Draws one dot per page in a centred row and highlights the dot at currentPage. setPageCount
 * requests a layout as well as a redraw because the measured width depends on the count, while
 * setCurrentPage only redraws.
 */
package cn.ralravex.pp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.briletia.common.util.DisplayUtils;

/**
 * A row of dots, one a page, centred; the current page's dot is opaque white, the others
 * translucent.
 */
public class CirclePageIndicator extends View {

	private int pageCount;
	private int currentPage;
	private float radius;
	private float spacing;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = DisplayUtils.getDensity(context);
		// Sizes are in dp: a 3 dp radius and centres 12 dp apart, so at density 2 that is a 6 px
		// radius with 24 px steps.
		radius = 3 * density;
		spacing = 12 * density;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		requestLayout();
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot gets a spacing-wide cell and the height is one cell; resolveSize lets the
		// parent's spec cap or fix both.
		int width = (int) (pageCount * spacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) (spacing) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The row's left edge plus half a cell gives the first centre: width 200, 3 pages and
		// spacing 24 put the centres at 76, 100 and 124.
		float x = (getWidth() - pageCount * spacing) / 2 + spacing / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentPage ? 0xffffffff : 0x80ffffff);
			canvas.drawCircle(x + i * spacing, y, radius, paint);
		}
	}
}
