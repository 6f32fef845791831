/*
 * Handles the result of a sign-in task. On success it reads the SigninResp from the task's
 * getBean, not from the result argument, and saves it through UserDataManager. Failures do
 * nothing.
 */
package cn.ralravex.pp.activity;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.task.SigninBeanTask;

class SigninCallback implements TaskCallback {
	final MainActivity activity;
	final SigninBeanTask request;

	SigninCallback(MainActivity activity, SigninBeanTask request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		SigninResp resp = (SigninResp) request.getBean();
		UserDataManager.getInstance(activity.context).saveSigninResp(resp);
	}

	@Override
	public void onFailure(Task task, Object result) {
	}
}
