/*
 * Lets the user pick a prize from a wheel and submit a withdrawal with an account number and name.
 * onCreate reads the cached balance and basic config from UserDataManager. initContentView fills
 * the wheel from config.prizeList, and submitWithdraw maps the wheel position back to the same
 * array to get the prize id. The request is sent through SubmitWithdrawBeanTask with
 * WithdrawSuccessCallback.
 */
package cn.ralravex.pp.activity.wall;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.BasicConfig;
import cn.ralravex.pp.model.BasicConfig.Prize;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.task.SubmitWithdrawBeanTask;
import cn.ralravex.pp.widget.wheelview.WheelView;
import cn.ralravex.pp.widget.wheelview.adapters.ArrayWheelAdapter;
import cn.briletia.common.widget.Toaster;

public class WithdrawActivity extends BaseTitleActivity implements View.OnClickListener {

    private WheelView prizeWheel;
    private EditText accountNumberInput;
    private EditText accountNameInput;
    private View withdrawButton;
    private TextView balanceText;
    private String[] prizeNames = null;
    private Context appContext;
    private UserDataManager moneyManager;

    private void initContentView() {
        BasicConfig config = moneyManager.getBasicConfig();
        if (config != null && config.prizeList != null) {
            // prizeNames mirrors prizeList index for index, and submitWithdraw relies on that when
            // it reads the wheel position back.
            prizeNames = new String[config.prizeList.length];
            for (int i = 0; i < config.prizeList.length; i++) {
                prizeNames[i] = config.prizeList[i].text;
            }
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, prizeNames);
            adapter.setTextSize(18);
            prizeWheel.setVisibleItems(5);
            prizeWheel.setCyclic(false);
            prizeWheel.setViewAdapter(adapter);
            // Starts on the second entry; with no config or no list, the wheel gets no adapter at
            // all.
            prizeWheel.setCurrentItem(1);
        }
    }

    private void submitWithdraw() {
        String accountNumber = accountNumberInput.getText().toString();
        String accountName = accountNameInput.getText().toString();
        BasicConfig config = moneyManager.getBasicConfig();
        String prizeId = null;
        if (config != null && config.prizeList != null) {
            int currentIndex = prizeWheel.getCurrentItem();
            // An out-of-range position or a null entry leaves prizeId null, and the request is
            // still sent with it.
            if (currentIndex < config.prizeList.length) {
                BasicConfig.Prize p = config.prizeList[currentIndex];
                if (p != null) {
                    prizeId = p.prize_id;
                }
            }
        }
        // Both fields need at least one character and are not trimmed, so a single space passes;
        // otherwise a toast is shown and nothing is sent.
        if (accountName.length() >= 1 && accountNumber.length() >= 1) {
            SubmitWithdrawBeanTask syncTask = new SubmitWithdrawBeanTask(this, ApiRequests.submitWithdrawRequest(prizeId, accountNumber, accountName));
            syncTask.setCallback(new WithdrawSuccessCallback(this));
            syncTask.execute();
        } else {
            Toaster.makeText(this, "\u8bf7\u8f93\u5165\u5b8c\u6574\u8d26\u53f7", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw:
                submitWithdraw();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("\u63d0  \u73b0");
        appContext = this.getApplicationContext();
        prizeWheel = (WheelView) findViewById(R.id.wheelview);
        accountNumberInput = (EditText) findViewById(R.id.et_account_number);
        accountNameInput = (EditText) findViewById(R.id.et_account_name);
        withdrawButton = findViewById(R.id.btn_withdraw);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        withdrawButton.setOnClickListener(this);
        // Must be set before initContentView, which reads the config through it.
        moneyManager = UserDataManager.getInstance(appContext);
        UserMoney money = moneyManager.getUserMoney();
        // The balance is shown only when cached money exists; otherwise the label keeps its layout
        // text.
        if (money != null) {
            balanceText.setText("\u53ef\u7528\u4f59\u989d:\uffe5" + money.balance + "\u5143");
        }
        initContentView();
    }
}
