package cn.ralravex.pp.activity.wall;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.LevelList;
import cn.ralravex.pp.task.InviteConfigBeanTask;

class LevelLoadCallback implements TaskCallback{

	final LevelActivity activity;
	final InviteConfigBeanTask request;
	final int type;
	
	LevelLoadCallback(LevelActivity activity, InviteConfigBeanTask request, int type) {
		this.activity = activity;
		this.request = request;
		this.type = type;
	}
	
	@Override
	public void onSuccess(Task task, Object result) {
	    // The list is stored on the activity first, then handed with the constructor's type to
	    // levelManager; refreshList runs last.
	    activity.levels = (LevelList) request.getBean(); 
	    activity.levelManager.setLevelList(activity.levels, type);
	    activity.refreshList();
	}

	@Override
	public void onFailure(Task task, Object result) {
		
	}
	
}
