/*
 * Keeps the selection as currentItem plus a pixel offset. drag moves the offset and shifts
 * currentItem a step whenever it passes half an item; onDraw draws the neighbours around the
 * centre shifted by that offset; lifting the finger adds a fling distance and then snaps the
 * offset to zero through setCurrentItem. Item height is twice the adapter's text size.
 */
package cn.ralravex.pp.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import cn.ralravex.pp.widget.wheelview.adapters.ArrayWheelAdapter;

/**
 * Vertical picker: shows visibleItems items with the current one in the middle, highlighted
 * between two lines. A drag moves the items and a fling skips several; where the finger lifts,
 * the nearest item becomes the current one. Cyclic wheels wrap at both ends.
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	/** Pixels the items are dragged down from their rest position. */
	private float offset;
	private float lastY;
	private VelocityTracker velocityTracker;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Re-applies the current index so it is clamped or wrapped to the new item count.
		setCurrentItem(currentItem);
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Out-of-range indexes wrap on a cyclic wheel and are clamped on the others. */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			currentItem = 0;
		} else if (cyclic) {
			// The double modulo keeps negatives in range: with 5 items, -1 gives 4 and 7 gives 2.
			currentItem = (index % count + count) % count;
		} else {
			currentItem = Math.max(0, Math.min(index, count - 1));
		}
		offset = 0;
		invalidate();
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float itemHeight() {
		// Without an adapter the height falls back to 80 px.
		return (adapter == null ? 40 : adapter.getTextSize()) * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		float itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		paint.setColor(0xffdddddd);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		if (count == 0) {
			return;
		}
		paint.setTextSize(adapter.getTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		// One item beyond each visible half is drawn so items sliding in at the edges show during
		// a drag: 5 visible draws i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// A positive offset moves every item down, following the finger.
			float y = centerY + i * itemHeight + offset;
			paint.setColor(i == 0 ? 0xff333333 : 0xff999999);
			paint.setFakeBoldText(i == 0);
			// Subtracting half of ascent plus descent centres the text on y instead of using y as
			// the baseline.
			canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	/** Adds dy to the drag, moving the current item one step each time it passes half an item. */
	private void drag(float dy) {
		int count = itemsCount();
		float itemHeight = itemHeight();
		offset += dy;
		// Dragging down past half an item selects the previous one: with 80 px items, a 100 px
		// drag from item 5 leaves item 4 with offset 20.
		while (offset > itemHeight / 2 && (cyclic || currentItem > 0)) {
			offset -= itemHeight;
			currentItem = cyclic ? (currentItem - 1 + count) % count : currentItem - 1;
		}
		while (offset < -itemHeight / 2 && (cyclic || currentItem < count - 1)) {
			offset += itemHeight;
			currentItem = cyclic ? (currentItem + 1) % count : currentItem + 1;
		}
		// At the ends of a non-cyclic wheel the offset is clamped so the items cannot be pulled
		// past the first or last.
		if (!cyclic && currentItem == 0) {
			offset = Math.min(offset, 0);
		}
		if (!cyclic && currentItem == count - 1) {
			offset = Math.max(offset, 0);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items the touch is not consumed and goes to the parent.
		if (itemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag once the wheel has the
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			drag(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in px per second: with 80 px items a 1000 px/s fling adds 200 px, moving
			// two items and leaving 40 px for the snap to clear.
			velocityTracker.computeCurrentVelocity(1000);
			// a fling runs on for a fifth of a second at its speed
			drag(velocityTracker.getYVelocity() / 5);
			velocityTracker.recycle();
			velocityTracker = null;
			// setCurrentItem zeroes the offset, snapping the wheel onto the item the drag chose.
			setCurrentItem(currentItem);
			break;
		}
		return true;
	}
}
