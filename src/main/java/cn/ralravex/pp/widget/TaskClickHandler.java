/*
 * Click listener bound to one task that passes it to the container's taskClickListener at click
 * time; with none set the click does nothing.
 */
package cn.ralravex.pp.widget;

import android.view.View;

import cn.ralravex.pp.model.BasicConfig;

class TaskClickHandler implements View.OnClickListener {

	final OfferWallContainer container;
	final BasicConfig.Task task;

	TaskClickHandler(OfferWallContainer container, BasicConfig.Task task) {
		this.container = container;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		if (container.taskClickListener != null) {
			container.taskClickListener.onTaskClick(task);
		}
	}
}
