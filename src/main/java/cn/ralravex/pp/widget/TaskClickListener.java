/*
 * Receives the task a TaskClickHandler passes on when its view is clicked.
 */
package cn.ralravex.pp.widget;

import cn.ralravex.pp.model.BasicConfig;

public interface TaskClickListener {
	public void onTaskClick(BasicConfig.Task task);
}
