/*
 * Counts down in its own text by posting itself every second; originalText both holds the text to
 * restore and marks whether a countdown runs.
 */
package cn.ralravex.pp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "get code" button: startCountDown(seconds) shows the seconds left, once a second, and is not
 * clickable meanwhile; at 0 or on reset() it shows its own text again and is clickable.
 */
public class CountDownTextView extends TextView implements Runnable {

	/** The text before the countdown, null while none runs. */
	private CharSequence originalText;
	private int secondsLeft;

	public CountDownTextView(Context context) {
		super(context);
	}

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startCountDown(int seconds) {
		// Saved only the first time, so a restart mid-countdown does not save the countdown text
		// as the original.
		if (originalText == null) {
			originalText = getText();
		}
		// Drops a pending tick, so a restart does not leave two chains of ticks running.
		removeCallbacks(this);
		secondsLeft = seconds;
		setClickable(false);
		run();
	}

	public void reset() {
		removeCallbacks(this);
		if (originalText != null) {
			setText(originalText);
			originalText = null;
		}
		setClickable(true);
	}

	@Override
	public void run() {
		if (secondsLeft <= 0) {
			reset();
			return;
		}
		// startCountDown(3) shows 3, 2 and 1 a second apart; the fourth tick finds 0 and resets.
		setText(secondsLeft + "秒");
		secondsLeft--;
		postDelayed(this, 1000);
	}
}
