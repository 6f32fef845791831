/*
 * Single-method callback receiving the view id of the chosen share target.
 */
package cn.ralravex.pp.widget;

/** Told which item of ShareUtil's share chooser was picked (R.id.weixin, friend_circle, weibo, qq). */
public interface OnShareItemSelectedListener {
    void onShareItemSelected(int id);
}
