/*
 * Holds the name and plain password a login was sent with. On success it saves them, encrypted,
 * through UserDataManager, shows a short toast and closes LoginActivity. Failure does nothing
 * here.
 */
package cn.ralravex.pp.activity.profile;

import android.widget.Toast;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.briletia.common.util.EncryptUtil;
import cn.briletia.common.widget.Toaster;
import cn.ralravex.pp.cache.UserDataManager;

class LoginSuccessCallback implements TaskCallback {
    final LoginActivity activity;

    final String loginName;

    final String password;

    LoginSuccessCallback(LoginActivity activity, String loginName, String password) {
        this.activity = activity;
        this.loginName = loginName;
        this.password = password;
    }

    @Override
    public void onSuccess(Task task, Object result) {

        // EncryptUtil.encrypt runs here on the plain password kept since login, so the stored
        // value is the encrypted one, not the raw input.
        UserDataManager.getInstance(activity.context).saveCredentials(loginName, EncryptUtil.encrypt(password));
        Toaster.makeText(this.activity, "登录成功", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onFailure(Task task, Object result) {
    }
}
