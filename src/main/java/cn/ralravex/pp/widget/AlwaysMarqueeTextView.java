/*
 * Forces a single line with marquee scrolling and reports itself as always focused, so the
 * scrolling never stops when another view takes focus.
 */
package cn.ralravex.pp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView whose marquee keeps running without focus.
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
		// Both constructors call init, so the view scrolls whether it is created in code or
		// inflated from XML.
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 tells TextView to scroll forever.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// TextView runs a marquee only while it believes it has focus, so always answering true
		// keeps the scrolling going.
		return true;
	}
}
