/*
 * Signs in with a login name and password. login validates both fields, encrypts the password and
 * runs a LoginTask; LoginSuccessCallback then saves the credentials and closes the screen. The
 * forgot-password button reports an event and opens ForgetPasswordActivity on top of this screen.
 */
package cn.ralravex.pp.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.briletia.common.util.EncryptUtil;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.helper.AnalyticsHelper;
import cn.ralravex.pp.helper.InputValidator;
import cn.ralravex.pp.task.LoginTask;

public class LoginActivity extends BaseTitleActivity {
    /**
     * Set to this in onCreate; LoginSuccessCallback reads it to reach UserDataManager.
     */
    Context context;

    private View forgetPasswordButton;

    private View loginButton;

    private EditText loginNameInput;

    private EditText passwordInput;

    private void login() {
        String loginName = this.loginNameInput.getText().toString();
        String password = this.passwordInput.getText().toString();

        // Validation uses the plain password; the && skips the password check when the name check
        // fails.
        if (!(InputValidator.validateUsername(LoginActivity.this, loginName) && InputValidator.validatePassword(LoginActivity.this, password))) {
            return;
        }
        String encryPassword = EncryptUtil.encrypt(password);

        LoginTask task = new LoginTask(context, ApiRequests.login(loginName, encryPassword));
        // The callback gets the plain password and encrypts it itself when saving, while the
        // request already carries the encrypted form.
        task.setCallback(new LoginSuccessCallback(this, loginName, password));
        task.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switchover;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_forget_password:
                AnalyticsHelper.reportEvent(context, "FORGET_PASSWORD");
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                // This screen is not finished, so going back returns to login.
                startActivity(intent);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any click, since login and onClick pass context on.
        this.context = this;
        setTitle("登录");

        this.loginNameInput = (EditText) findViewById(R.id.et_login_name);
        this.passwordInput = (EditText) findViewById(R.id.et_password);

        this.loginButton = findViewById(R.id.tv_login);
        this.forgetPasswordButton = findViewById(R.id.tv_forget_password);


        this.loginButton.setOnClickListener(this);
        this.forgetPasswordButton.setOnClickListener(this);
    }
}
