package cn.ralravex.pp.activity.wall;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.LevelList;
import cn.ralravex.pp.task.OrderBeanTask;

class LevelLoadCallback implements TaskCallback{

	final LevelActivity activity;
	final OrderBeanTask request;
	final int level;
	
	LevelLoadCallback(LevelActivity activity2, OrderBeanTask request2, int level2) {
		activity = activity2;
		request = request2;
		level = level2;
	}
	
	@Override
	public void onSuccess(Task task, Object result) {
	    // The list is stored on the activity first, then handed with the constructor's level to
	    // levelManager; refreshList runs last.
	    activity.levels = (LevelList) request.getBean(); 
	    activity.levelManager.setLevelList(activity.levels, level);
	    activity.refreshList();
	}

	@Override
	public void onFailure(Task task, Object result) {
		
	}
	
}
