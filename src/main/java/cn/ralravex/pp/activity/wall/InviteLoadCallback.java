/*
 * On success, copies the invite info from the finished InviteTask into InviteActivity, then calls
 * fillInfo to display it. A failure leaves the activity unchanged.
 */
package cn.ralravex.pp.activity.wall;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.task.InviteTask;

class InviteLoadCallback implements TaskCallback{
	
	final InviteActivity activity;
	final InviteTask request;
	InviteLoadCallback(InviteActivity activity, InviteTask request) {
		this.activity = activity;
		this.request = request;
	}
	@Override
	public void onSuccess(Task task, Object result) {
	    activity.inviteInfo = request.getInviteInfo(); 
	    activity.fillInfo();
	}
	@Override
	public void onFailure(Task task, Object result) {
		
	}
    
    
}
