/*
 * Gets true when a ring touch starts, false when it ends.
 */
package cn.ralravex.pp.widget;

public interface OnLockerTouchListener {
	public void onTouchStateChanged(boolean isInTouch);
}
