/*
 * Binds a phone number to the account, or changes the bound one when the launching intent sets
 * extra_is_update_phone. The user enters a number and requests a code with a PhoneCodeBeanTask,
 * then submits the number and code with a BindPhoneBeanTask. Both steps check the number first
 * through validatePhone, which shows a toast and returns false on bad input. authCodeView and
 * phoneInput are package-visible because BindPhoneFailureCallback resets the countdown and
 * BindPhoneSuccessCallback reads the number back.
 */
package cn.ralravex.pp.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.briletia.common.net.ApiRequest;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.Toaster;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.helper.AnalyticsHelper;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.task.BindPhoneBeanTask;
import cn.ralravex.pp.task.PhoneCodeBeanTask;
import cn.ralravex.pp.widget.CountDownTextView;

public class BinDingPhoneActivity extends BaseTitleActivity {

    private View nextView;

    CountDownTextView authCodeView;

    private EditText codeInput;

    EditText phoneInput;

    /**
     * Read once from the intent in initContentView; it changes only the title and whether the
     * confirm click is reported.
     */
    private boolean isUpdatePhone;

    private void initContentView() {
        this.isUpdatePhone = getIntent().getBooleanExtra( "extra_is_update_phone", false );

        setTitle( isUpdatePhone ? "修改绑定手机号" : "绑定手机号" );

        this.nextView = (TextView) findViewById( R.id.tv_next );
        this.authCodeView = (CountDownTextView) findViewById( R.id.tv_auth_code );
        this.phoneInput = (EditText) findViewById( R.id.et_phone );
        this.codeInput = (EditText) findViewById( R.id.et_code );

        // Passing this compiles only because BaseTitleActivity makes the activity a
        // View.OnClickListener; both clicks land in onClick below.
        this.nextView.setOnClickListener( this );
        this.authCodeView.setOnClickListener( this );

        // A phone number kept in preferences prefills the field; an empty one leaves the field as
        // the layout set it.
        String phone = PrefUtil.getString( this, "key_phone_num" );
        if ( !StringUtils.isEmpty( phone ) ) {
            this.phoneInput.setText( phone );
        }
    }

    private void sendAuthCode() {
        if ( validatePhone() ) {
            this.codeInput.requestFocus();
            ApiRequest request = ApiRequests.authCode( this.phoneInput.getText().toString(), "bind" );
            PhoneCodeBeanTask task = new PhoneCodeBeanTask( this, request );
            task.setCallback( new BindPhoneFailureCallback( this ) );
            // The countdown starts as soon as the request is made, not when a reply arrives;
            // BindPhoneFailureCallback resets it if the request fails.
            this.authCodeView.startCountDown( 90 );
            task.execute();
        }
    }

    private boolean validatePhone() {
        boolean result = false;

        // Appending "" turns the Editable into a String; emptiness is checked before format so
        // each case gets its own toast.
        if ( StringUtils.isEmpty( this.phoneInput.getText() + "" ) ) {
            Toaster.makeText( BinDingPhoneActivity.this, "手机号不能为空" ).show();
        } else if ( !StringUtils.isValidPhone( this.phoneInput.getText() + "" ) ) {
            Toaster.makeText( BinDingPhoneActivity.this, "手机号格式错误" ).show();
        } else {
            result = true;
        }
        return result;
    }

    private void submitBind() {
        if ( !validatePhone() ) {
            return;
        }
        else if ( StringUtils.isEmpty( this.codeInput.getText().toString() ) ) {
            Toaster.makeText( BinDingPhoneActivity.this, "验证码不能为空" ).show();
            return;
        }

        ApiRequest request = ApiRequests.bindPhone( this.phoneInput.getText().toString(), this.codeInput.getText().toString(), "bind" );
        BindPhoneBeanTask task = new BindPhoneBeanTask( this, request );
        task.setCallback( new BindPhoneSuccessCallback( this ) );

        task.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_auth_code:
                sendAuthCode();
                break;
            case R.id.tv_next:
                if(isUpdatePhone) {
                    // The event is reported before submitBind validates anything, so it is sent
                    // even when the input is then rejected.
                    AnalyticsHelper.reportEvent(this, "UPDATE_PHONE_CONFIRM");
                }
                submitBind();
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
