/*
 * Holds a state code and a busy flag side by side; each setter calls onStateChanged so subclasses
 * refresh from both.
 */
package cn.ralravex.pp.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A list item with a state (STATE_IDLE, STATE_LOADING, STATE_NO_MORE) and a busy flag that is set
 * while its work runs.
 */
public class StatefulItemView extends LinearLayout {

	public static final int STATE_IDLE = 0;
	public static final int STATE_LOADING = 1;
	/**
	 * Codes serve as keys and are compared with ==, so their values need only be distinct.
	 */
	public static final int STATE_NO_MORE = 3;

	private int state = STATE_IDLE;
	private boolean busy;

	public StatefulItemView(Context context) {
		super(context);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		onStateChanged();
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Setters always notify, even when the value is unchanged.
	 */
	public void setBusy(boolean busy) {
		this.busy = busy;
		onStateChanged();
	}

	/** Called after the state or the busy flag changed. */
	protected void onStateChanged() {
	}
}
