/*
 * Resets the password using a phone number and a code requested for it. The user requests the code
 * through a PhoneCodeBeanTask, then submits the phone, code and a new password; the same task type
 * carries the reset request, and ForgetPasswordSuccessCallback handles its reply. Both steps share
 * the phone checks in validatePhone. authCodeView is package-visible so
 * ForgetPasswordFailureCallback can reset it.
 */
package cn.ralravex.pp.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.briletia.common.net.ApiRequest;
import cn.briletia.common.util.EncryptUtil;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.Toaster;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.helper.AnalyticsHelper;
import cn.ralravex.pp.helper.InputValidator;
import cn.ralravex.pp.task.PhoneCodeBeanTask;
import cn.ralravex.pp.widget.CountDownTextView;

public class ForgetPasswordActivity extends BaseTitleActivity {

    private View nextView;

    CountDownTextView authCodeView;

    private EditText codeInput;

    private EditText newPasswordInput;

    private EditText phoneInput;


    private void initContentView() {
        setTitle("绑定手机号");

        this.nextView = (TextView) findViewById(R.id.tv_next);
        this.authCodeView = (CountDownTextView) findViewById(R.id.tv_auth_code);
        this.phoneInput = (EditText) findViewById(R.id.et_phone);
        this.codeInput = (EditText) findViewById(R.id.et_code);
        this.newPasswordInput = (EditText) findViewById(R.id.et_password);

        // Passing this relies on BaseTitleActivity being a View.OnClickListener; both clicks are
        // routed through onClick.
        this.nextView.setOnClickListener(this);
        this.authCodeView.setOnClickListener(this);
    }

    private void sendAuthCode() {
        if (validatePhone()) {
            this.codeInput.requestFocus();
            ApiRequest request = ApiRequests.authCode(this.phoneInput.getText().toString(),
                    "bind");
            PhoneCodeBeanTask task = new PhoneCodeBeanTask(this, request);
            task.setCallback(new ForgetPasswordFailureCallback(this));
            // Started when the request is made; ForgetPasswordFailureCallback resets it if the
            // request fails.
            this.authCodeView.startCountDown(90);
            task.execute();
        }
    }

    /**
     * Returns true only for a non-empty number that StringUtils.isValidPhone accepts; each failure
     * shows its own toast.
     */
    private boolean validatePhone() {
        if (StringUtils.isEmpty(this.phoneInput.getText() + "")) {
            Toaster.makeText(ForgetPasswordActivity.this, "手机号不能为空").show();
        } else if (!StringUtils.isValidPhone(this.phoneInput.getText() + "")) {
            Toaster.makeText(ForgetPasswordActivity.this, "手机号格式错误").show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Checks run in the order phone, code, new password, and stop at the first failure.
     */
    private void verifyCodeAndNext() {
        if (!validatePhone()) {
            return;
        } else if (StringUtils.isEmpty(codeInput.getText().toString())) {
            Toaster.makeText(ForgetPasswordActivity.this, "验证码不能为空").show();
            return;
        }
        if ( !InputValidator.validatePassword(this, this.newPasswordInput.getText().toString()) ) {
            return;
        }
        // Only the new password is encrypted; the phone and code are sent as typed.
        String password = EncryptUtil.encrypt(this.newPasswordInput.getText().toString());
        PhoneCodeBeanTask task = new PhoneCodeBeanTask(this, ApiRequests.resetPassword(this.phoneInput.getText().toString(),
                this.codeInput.getText().toString(), password));
        task.setCallback(new ForgetPasswordSuccessCallback(this));
        task.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_auth_code:
                sendAuthCode();
                break;
            case R.id.tv_next:
                // Reported on every tap, before any input check runs.
                AnalyticsHelper.reportEvent(this, "FORGET_PASSWORD_CONFIRM");
                verifyCodeAndNext();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
    }

}
