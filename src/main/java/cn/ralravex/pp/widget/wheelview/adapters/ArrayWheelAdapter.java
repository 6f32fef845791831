/*
 * Plain array wrapper rather than an Android adapter: WheelView reads the count, a text per index
 * and the text size, converted from sp to pixels with the context's display metrics.
 */
package cn.ralravex.pp.widget.wheelview.adapters;

import android.content.Context;
import android.util.TypedValue;

/**
 * The items of a WheelView, shown as their toString() in textSize sp (24 unless set).
 */
public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;
	private int textSize = 24;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** The text size in pixels. */
	public float getTextSize() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		T item = items[index];
		// Null elements show as empty text; an index outside the array throws.
		return item == null ? "" : item.toString();
	}
}
