/*
 * Gets the released target's id; its return value sets lockerClicked.
 */
package cn.ralravex.pp.widget;

public interface OnLockerButtonClickListener {
	public boolean onClick(int id);
}
