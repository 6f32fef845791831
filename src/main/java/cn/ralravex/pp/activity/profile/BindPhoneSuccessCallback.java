/*
 * After a successful bind, shows a toast, writes the new number into the user's money record in
 * UserDataManager and closes the binding screen.
 */
package cn.ralravex.pp.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.briletia.common.widget.Toaster;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.task.BeanTask;

class BindPhoneSuccessCallback implements TaskCallback {
    final BinDingPhoneActivity activity;

    BindPhoneSuccessCallback(BinDingPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        Toaster.makeText(activity, "绑定成功").show();
        UserDataManager manager = UserDataManager.getInstance(activity);
        UserMoney money = manager.getUserMoney();
        if (money == null) {
            // none cached yet: the server's reply is the account's money, now with the phone
            money = (UserMoney) ((BeanTask) task).getBean();
        }
        if (money != null) {
            // The number is read from the input when the reply arrives, not taken from the request
            // that was sent.
            money.phone = activity.phoneInput.getText() + "";
        }
        // If neither a cached nor a returned record exists, null is passed on to the manager.
        manager.updateUserMoney(money);
        activity.finish();
    }

    @Override
    public void onFailure(Task task, Object result) {
    }
}
