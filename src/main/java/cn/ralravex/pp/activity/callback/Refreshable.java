/*
 * Callback for something that can be told to reload its content.
 */
package cn.ralravex.pp.activity.callback;

public interface Refreshable {
	public void refresh();
}
