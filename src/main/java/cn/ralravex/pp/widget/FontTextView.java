/*
 * TextView whose one addition, setTextWithLimit, clips long text before setting it; null and short
 * text pass through unchanged.
 */
package cn.ralravex.pp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the title bar and the weather rows. setTextWithLimit clips a text longer than
 * MAX_LENGTH characters to MAX_LENGTH - 1 characters and an ellipsis.
 */
public class FontTextView extends TextView {

	private static final int MAX_LENGTH = 12;

	public FontTextView(Context context) {
		super(context);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextWithLimit(CharSequence text) {
		if (text != null && text.length() > MAX_LENGTH) {
			// A 15-character text becomes its first 11 characters plus the ellipsis, 12 in all, so
			// the result never exceeds MAX_LENGTH.
			text = text.subSequence(0, MAX_LENGTH - 1) + "…";
		}
		setText(text);
	}
}
