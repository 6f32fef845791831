/*
 * Stores the money data fetched by the task in the shared UserDataManager and then redraws the
 * fragment's phone and account rows from it. Failures leave the cached data and views unchanged.
 */
package cn.ralravex.pp.activity;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.task.UserMoneyBeanTask;

class UserMoneyCallback implements TaskCallback {
    final SettingFragment fragment;
    final UserMoneyBeanTask task;

    UserMoneyCallback(SettingFragment fragment, UserMoneyBeanTask task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        // Reads the model from the stored task, not from the result argument, and passes it on
        // even when it is null.
        UserMoney userMoney = (UserMoney) this.task.getBean();
        UserDataManager.getInstance(fragment.context).updateUserMoney(userMoney);
        fragment.refreshUserViews();
    }

    @Override
    public void onFailure(Task task, Object result) {
    }
}
