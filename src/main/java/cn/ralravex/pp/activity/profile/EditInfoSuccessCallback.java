/*
 * On success, saves the nickname and encrypted password to the account store and closes the edit
 * screen; failures are left alone here.
 */
package cn.ralravex.pp.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.briletia.common.util.EncryptUtil;

class EditInfoSuccessCallback implements TaskCallback {

    final EditInfoActivity activity;

    EditInfoSuccessCallback(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        // The fields are read again when the reply arrives rather than taken from the request that
        // was sent.
        String nickname = activity.nicknameInput.getText().toString();
        String password = EncryptUtil.encrypt(activity.passwordInput.getText().toString());

        activity.accountStore.saveCredentials(nickname, password);
        activity.finish();
    }

    @Override
    public void onFailure(Task task, Object result) {

    }
}
