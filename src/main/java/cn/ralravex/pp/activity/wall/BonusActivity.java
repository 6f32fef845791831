/*
 * Lets the user claim either an invite bonus, which needs an invite code, or a common bonus, by
 * sending the code field's content through a NoDialogBeanTask whose outcome BonusResultCallback
 * handles. onCreate wires both claim views and the agreement link to onClick, pre-checks the
 * agreement box, and labels the views with amounts from the cached sign-in response. The agreement
 * link opens the terms in WebViewActivity, and other clicks go to the base activity.
 */
package cn.ralravex.pp.activity.wall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.Toaster;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseActivity;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.task.NoDialogBeanTask;

public class BonusActivity extends BaseActivity implements View.OnClickListener {
    // /[获取邀请红包]按钮
    TextView openBonusButton;
    // /[获取普通红包]文本
    TextView normalBonusView;
    private TextView bonusTipsView;
    private CheckBox agreementCheckBox;
    private EditText codeEditText;
    private TextView tvAgreement;

    /**
     * The code is read at tap time. Only the invite path rejects an empty code with a toast; the
     * common bonus is requested even when the field is empty.
     */
    private void requestBonus(boolean isInviteBonus) {
        String code = codeEditText.getText().toString();
        if (isInviteBonus && StringUtils.isEmpty(code)) {
            Toaster.makeText(this, "邀请码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Everything after the request is left to BonusResultCallback, built with this activity,
        // so this method does nothing with the server's answer.
        NoDialogBeanTask bonusTask = new NoDialogBeanTask(this, ApiRequests.submitBonusRequest(code));
        bonusTask.setCallback(new BonusResultCallback(this));
        bonusTask.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bonus;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_open_bonus:
            requestBonus(true);
            break;
        case R.id.tv_normal_bonus:
            requestBonus(false);
            break;
        case R.id.tv_agreement:
            Intent intent = new Intent();
            intent.setClass(this, WebViewActivity.class);
            intent.putExtra("extra_url", "http://terms.example/coupon3.7/view/android/term.php");
            intent.putExtra("extra_title", "用户协议");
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
        openBonusButton = (TextView) findViewById(R.id.btn_open_bonus);
        openBonusButton.setOnClickListener(this);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvAgreement.setOnClickListener(this);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_agreement);
        // The listener is attached only at the end of onCreate, so this initial setChecked(true)
        // does not reach BonusSwitchListener.
        agreementCheckBox.setChecked(true);

        codeEditText = (EditText) findViewById(R.id.et_code);

        normalBonusView = (TextView) findViewById(R.id.tv_normal_bonus);
        normalBonusView.setOnClickListener(this);

        bonusTipsView = (TextView) findViewById(R.id.tv_bonus_tips);

        SigninResp signinResp = UserDataManager.getInstance(this).getSigninResp();

        // Without a sign-in response or its bonus block, the three texts keep their layout
        // defaults. With invite_bonus 5 and common_bonus 1 they read "领取5元邀请红包", "填写邀请码即可获取5元红包"
        // and "领取1元普通红包".
        if (signinResp != null && signinResp.bonus != null) {
            openBonusButton.setText("领取" + signinResp.bonus.invite_bonus + "元邀请红包");
            bonusTipsView.setText("填写邀请码即可获取" + signinResp.bonus.invite_bonus + "元红包");
            normalBonusView.setText("领取" + signinResp.bonus.common_bonus + "元普通红包");
        }

        agreementCheckBox.setOnCheckedChangeListener(new BonusSwitchListener(this));
    }

}
