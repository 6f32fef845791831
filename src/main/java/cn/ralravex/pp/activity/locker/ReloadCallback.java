/*
 * Builds the fragment's views only after a reload task succeeds, so they are created once data is
 * loaded; a failure leaves them unbuilt.
 */
package cn.ralravex.pp.activity.locker;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;

// 任务执行完成后回调函数
class ReloadCallback implements TaskCallback{
	final JokeFragment fragment;

	ReloadCallback(JokeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		// 数据加载成功之后再显示各种view
		fragment.initViews();
	}

	@Override
	public void onFailure(Task task, Object result) {
	}
}
