/*
 * Lets the user set a new nickname and password for the account. The confirm button validates both
 * fields and asks for confirmation; EditInfoConfirmListener then calls submitEditInfo, which sends
 * new and old credentials in a ForcedBeanTask, and EditInfoSuccessCallback stores the new ones and
 * closes the screen. The switch button opens LoginActivity instead. nicknameInput, passwordInput
 * and accountStore are package-visible for those helper classes.
 */
package cn.ralravex.pp.activity.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.briletia.common.util.EncryptUtil;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.helper.InputValidator;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.task.ForcedBeanTask;

public class EditInfoActivity extends BaseTitleActivity implements View.OnClickListener {
    private View confirmButton;

    private View switchButton;

    private Context context;

    EditText nicknameInput;

    EditText passwordInput;

    /**
     * Set in onCreate; read by submitEditInfo for the current sign-in and by
     * EditInfoSuccessCallback to save the result.
     */
    UserDataManager accountStore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editinfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setTitle("设置账号");

        accountStore = UserDataManager.getInstance(context);

        this.nicknameInput = (EditText) findViewById(R.id.et_nickname);
        this.passwordInput = (EditText) findViewById(R.id.et_password);
        this.confirmButton = findViewById(R.id.btn_confirm);
        this.switchButton = findViewById(R.id.btn_switch);

        this.confirmButton.setOnClickListener(this);
        this.switchButton.setOnClickListener(this);
    }

    /**
     * Package-private so EditInfoConfirmListener can call it when the dialog's positive button is
     * pressed.
     */
    final void submitEditInfo() {
        String nickname = nicknameInput.getText().toString();
        // Only the new password is encrypted here; the old one is sent exactly as stored in the
        // SigninResp.
        String password = EncryptUtil.encrypt(passwordInput.getText().toString());
        String oldNickname = "";
        String oldPassword = "";
        SigninResp resp = accountStore.getSigninResp();
        // Without a cached sign-in, both old values stay empty strings and are still sent.
        if (resp != null) {
            oldNickname = resp.username;
            oldPassword = resp.pwd;
        }

        ForcedBeanTask task = new ForcedBeanTask(this, ApiRequests.editInfo(nickname, password, oldNickname, oldPassword));
        task.setCallback(new EditInfoSuccessCallback(this));
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                showConfirmDialog();
                break;
            case R.id.btn_switch:
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing removes this screen, so going back from login does not return here.
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void showConfirmDialog() {
        // The && skips the password check when the nickname check fails; the dialog is built only
        // when both pass.
        if (!(InputValidator.validateUsername(this, nicknameInput.getText().toString()) && InputValidator
                .validatePassword(this, passwordInput.getText().toString()))) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("修改账号")
                .setMessage("确定保存账号信息?")
                .setPositiveButton("确定", new EditInfoConfirmListener(this))
                .setNegativeButton("取消", null);
        // A dialog shown on a finishing activity can fail, so it is skipped then; the null
        // negative listener just lets the button dismiss the dialog.
        if (!isFinishing()) {
            builder.show();
        }
    }
}
