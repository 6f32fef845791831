/*
 * Changes the account password. validateInput checks the old and new password fields; submitUpdate
 * encrypts both and sends them with an UpdatePasswordBeanTask, and UpdatePasswordSuccessCallback
 * saves the new encrypted password and closes the screen. The switch button leaves for
 * LoginActivity instead. context and accountStore are package-visible for that callback.
 */
package cn.ralravex.pp.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.briletia.common.util.EncryptUtil;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.Toaster;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.helper.AnalyticsHelper;
import cn.ralravex.pp.task.UpdatePasswordBeanTask;

import java.util.regex.Pattern;

public class UpdatePasswordActivity extends BaseTitleActivity implements
        View.OnClickListener {

    Context context;

    private View confirmButton;

    private View switchButton;

    UserDataManager accountStore;

    private EditText newPasswordInput;

    private EditText oldPasswordInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setTitle("设置账号");

        this.accountStore = UserDataManager.getInstance(context);

        this.oldPasswordInput = (EditText) findViewById(R.id.et_password_old);
        this.newPasswordInput = (EditText) findViewById(R.id.et_password_new);

        this.confirmButton = findViewById(R.id.btn_confirm);
        this.switchButton = findViewById(R.id.btn_switch);

        this.confirmButton.setOnClickListener(this);
        this.switchButton.setOnClickListener(this);
    }

    private void submitUpdate() {
        if (!this.validateInput()) {
            return;
        }
        // The callback receives this encrypted value, so the password saved on success is the
        // encrypted one.
        String newPassword = EncryptUtil.encrypt(this.newPasswordInput.getText().toString());
        String oldPassword = EncryptUtil.encrypt(this.oldPasswordInput.getText().toString());

        UpdatePasswordBeanTask task = new UpdatePasswordBeanTask(this, ApiRequests.updatePassword( oldPassword, newPassword));
        task.setCallback(new UpdatePasswordSuccessCallback(this, newPassword));
        task.execute();
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast.
     */
    public boolean validateInput() {
        String newPassword = this.newPasswordInput.getText().toString();
        String oldPassword = this.oldPasswordInput.getText().toString();
        if (StringUtils.isEmpty(oldPassword)) {
            Toaster.makeText(context, "请输入原密码").show();
        } else if (oldPassword.length() < 6 || oldPassword.length() > 18) {
            Toaster.makeText(context, "密码长度必须在 6-18 个字符之间").show();
        } else if (StringUtils.isEmpty(newPassword)) {
            Toaster.makeText(context, "请输入新密码").show();
        } else if (newPassword.length() < 6 || newPassword.length() > 18) {
            Toaster.makeText(context, "密码长度必须在 6-18 个字符之间").show();
        } else  if (!Pattern.matches("^[\\w\\d_\\.]{6,18}$", newPassword)) {
            Toaster.makeText( context, "密码含有非法字符" ).show();
        }

        else
            return true;

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Reported on every tap, before validation.
                AnalyticsHelper.reportEvent(context, "UPDATE_PASSWORD_CONFIRM");
                submitUpdate();
                break;
            case R.id.btn_switch:
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing drops this screen, so going back from login does not return here.
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
