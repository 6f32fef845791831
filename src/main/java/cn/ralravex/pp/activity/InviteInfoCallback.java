/*
 * Stores the invite info fetched by the task on the fragment, replacing the cached copy set before
 * the fetch, and when it is present fills the level tip with the income still needed. Failures
 * keep the cached value.
 */
package cn.ralravex.pp.activity;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.task.InviteTask;

class InviteInfoCallback implements TaskCallback {
    final SettingFragment fragment;
    final InviteTask task;

    InviteInfoCallback(SettingFragment fragment, InviteTask task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        // A null result overwrites the cached value but leaves the tip text unchanged.
        fragment.inviteInfo = this.task.getInviteInfo();
        if (fragment.inviteInfo != null)
            fragment.levelTipsText.setText("升级还需要" + fragment.inviteInfo.next_user_level_income + "元");
    }

    @Override
    public void onFailure(Task task, Object result) {
    }
}
