/*
 * Drives a personal-centre settings screen. onInitView binds the rows and badges and routes their
 * clicks to onClick; onCreateView starts the invite fetch and, at most once a day, a silent update
 * check; onShow fetches the user's money data. Results come back through small callback classes
 * that write the package-private updateAvailable, inviteInfo and levelTipsText and then call
 * refreshBadges or refreshUserViews. Badge state combines updateAvailable with two stored
 * "clicked" flags and is mirrored onto the hosting activity, which must implement FlagController.
 */
package cn.ralravex.pp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.callback.FlagController;
import cn.ralravex.pp.activity.callback.Refreshable;
import cn.ralravex.pp.activity.locker.ShotCutSetActivity;
import cn.ralravex.pp.activity.profile.AboutActivity;
import cn.ralravex.pp.activity.profile.BinDingPhoneActivity;
import cn.ralravex.pp.activity.profile.EditInfoActivity;
import cn.ralravex.pp.activity.profile.FeedbackActivity;
import cn.ralravex.pp.activity.profile.UpdatePasswordActivity;
import cn.ralravex.pp.activity.wall.LevelActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.helper.AnalyticsHelper;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.helper.ShareUtil;
import cn.ralravex.pp.model.InviteInfo;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.service.HostService;
import cn.ralravex.pp.task.CheckUpdateTask;
import cn.ralravex.pp.task.InviteTask;
import cn.ralravex.pp.task.UserMoneyBeanTask;

/**
 * Implements Refreshable so the host can trigger refresh, which only redraws the user rows from
 * cached data.
 */
public class SettingFragment extends BaseTitleFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, Refreshable {
    private View helpItem, shareItem, updateItem, aboutItem, accountItem, updateBadge, shareBadge,
            helpBadge;
    private CheckBox lockerCheckBox;
    private TextView phoneTipsText, phoneNumText, accountText, settingTipsText;
    /**
     * Package-private so InviteInfoCallback can write the amount still needed for the next level.
     */
    TextView levelTipsText;
    private View shortcutLayout;
    private FlagController tabHost;
    private View levelItem;
    private View bindingPhoneItem;
    private View feedbackItem;
    private UserDataManager userInfoManager;
    /**
     * Written only by AppUpdateCallback; it becomes true only when an automatic check finds an
     * update, and refreshBadges reads it.
     */
    boolean updateAvailable = false;
    /**
     * Holds the cached invite response until InviteInfoCallback replaces it with the fetched one.
     */
    InviteInfo inviteInfo;

    private void openHelpPage() {
        // Opens the help page inside WebViewActivity, passing its url and title as extras.
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity.class);
        intent.putExtra("extra_url", "http://m.app.example/coupon3.7/view/android/help.php");
        intent.putExtra("extra_title", "帮助");
        startActivity(intent);
    }

    /**
     * The update badge shows when an update was found; the share and help badges show until their
     * rows have been clicked once, because onClick stores those flags. The same three states go to
     * the host's setFlags with first argument 1. This needs onAttach and onInitView to have run,
     * since it uses tabHost and the badge views.
     */
    final void refreshBadges() {
        updateBadge.setVisibility(updateAvailable ? View.VISIBLE : View.INVISIBLE);
        boolean hasClickHelp = PrefUtil.getBoolean(context, "key_is_help_click", false);
        boolean hasClickShare = PrefUtil.getBoolean(context, "key_is_share_click", false);
        shareBadge.setVisibility(hasClickShare ? View.INVISIBLE : View.VISIBLE);
        helpBadge.setVisibility(hasClickHelp ? View.INVISIBLE : View.VISIBLE);
        tabHost.setFlags(1, updateAvailable, !hasClickHelp, !hasClickShare);
    }

    private void loadInviteInfo() {
        InviteTask task = new InviteTask(getActivity(), ApiRequests.inviteRequest());
        // The cached response is read before the task executes, so inviteInfo already has a value
        // until the callback replaces it.
        inviteInfo = (InviteInfo) HttpManager.getCached(ApiRequests.inviteRequest());
        task.setCallback(new InviteInfoCallback(this, task));
        task.execute();
    }

    final void refreshUserViews() {
        UserMoney userMoney = this.userInfoManager.getUserMoney();
        // The phone counts as bound only when money data exists and its phone is non-empty;
        // otherwise the number text is cleared.
        boolean isNotEmptyPhone = userMoney != null && !StringUtils.isEmpty(userMoney.phone);
        phoneTipsText.setText(isNotEmptyPhone ? "已绑定手机号" : "绑定手机号");
        phoneNumText.setText(isNotEmptyPhone ? userMoney.phone : "");
        SigninResp signinResp = this.userInfoManager.getSigninResp();
        // Without sign-in data the account text keeps its old value and dispatch defaults to 0,
        // which shows the change-password label; only dispatch 1 shows the set-account label.
        if (signinResp != null)
            accountText.setText(signinResp.username);
        int dispatch = signinResp == null ? 0 : signinResp.dispatch;
        settingTipsText.setText(dispatch == 1 ? "设置账号" : "修改密码");

        boolean isOpen = PrefUtil.getBoolean(context, "extra_setto_foreground", false);
        // The listener is detached while the stored state is restored, so setChecked does not run
        // onCheckedChanged, which would rewrite the preference, start HostService and report an
        // analytics event.
        lockerCheckBox.setOnCheckedChangeListener(null);
        lockerCheckBox.setChecked(isOpen);
        lockerCheckBox.setOnCheckedChangeListener(this);

        // Reads back the state just set, so the shortcut row follows the stored preference.
        boolean isChecked = lockerCheckBox.isChecked();
        shortcutLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        // The invite fetch runs on every view creation, unlike the update check below.
        loadInviteInfo();
        long nowTime = System.currentTimeMillis();
        long lastCheckTime = PrefUtil.getLong(context, "key_update_time");
        // silent update check once the saved update time is more than a day old
        if (nowTime - lastCheckTime > 1000 * 60 * 60 * 24)
            checkUpdate(false);
        // Draws the badges right away with whatever updateAvailable holds; an automatic check that
        // finds an update redraws them from its callback.
        refreshBadges();
        return result;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Nothing is fetched or redrawn while context is null.
        if (context != null) {
            UserMoneyBeanTask task = new UserMoneyBeanTask(context, ApiRequests.userMoneyRequest());
            task.setCallback(new UserMoneyCallback(this, task));
            task.execute();
            // Redraws now from cached user data; UserMoneyCallback redraws again once the fetched
            // money data is stored.
            refreshUserViews();
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setTitle("个人中心");
        userInfoManager = UserDataManager.getInstance(context);
        settingTipsText = (TextView) findViewInRoot(R.id.tv_setting_tips);
        lockerCheckBox = (CheckBox) findViewInRoot(R.id.cb_start);
        // Attached here, and re-attached by refreshUserViews after each silent restore of the
        // stored state.
        lockerCheckBox.setOnCheckedChangeListener(this);
        feedbackItem = findViewInRoot(R.id.rl_feedback);
        shortcutLayout = findViewInRoot(R.id.rl_shotcut);
        levelItem = findViewInRoot(R.id.ll_level);
        shareItem = findViewInRoot(R.id.rl_share);
        helpItem = findViewInRoot(R.id.rl_help);
        updateItem = findViewInRoot(R.id.rl_update);
        aboutItem = findViewInRoot(R.id.ll_about);
        bindingPhoneItem = findViewInRoot(R.id.ll_binding_phone);
        phoneTipsText = (TextView) findViewInRoot(R.id.tv_phone_tips);
        phoneNumText = (TextView) findViewInRoot(R.id.tv_phone_num);
        accountText = (TextView) findViewInRoot(R.id.tv_account);
        levelTipsText = (TextView) findViewInRoot(R.id.tv_level_tips);
        accountItem = findViewInRoot(R.id.ll_account);
        updateBadge = findViewInRoot(R.id.iv_update_new);
        shareBadge = findViewInRoot(R.id.iv_share_new);
        helpBadge = findViewInRoot(R.id.iv_help_new);
        // Every row sends its click to onClick, which dispatches on the view id.
        updateItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        bindingPhoneItem.setOnClickListener(this);
        levelItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        shortcutLayout.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // FlagController.
        this.tabHost = (FlagController) activity;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each user toggle stores the choice, starts HostService, reports an event and shows or
        // hides the shortcut row.
        PrefUtil.putBoolean(context, "extra_setto_foreground", isChecked);
        Intent service = new Intent(context, HostService.class);
        context.startService(service);
        AnalyticsHelper.reportEvent(context, "SETTING_START_LOCKER");
        shortcutLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Every branch, including the default that defers to the base class, ends in
        // refreshBadges, so a badge whose flag was just stored disappears at once.
        switch (view.getId()) {
            case R.id.ll_level:
                Intent levelIntent = new Intent(context, LevelActivity.class);
                levelIntent.putExtra("extra_is_user_page", true);
                startActivity(levelIntent);
                break;
            case R.id.ll_account:
                AnalyticsHelper.reportEvent(getActivity(), "SETTING_EXCHANGE_ACCOUNT");
                SigninResp signinResp = UserDataManager.getInstance(context).getSigninResp();
                // Same dispatch rule as refreshUserViews: 1 opens the account edit page, and
                // anything else, including missing sign-in data, opens the password page.
                int dispatch = signinResp == null ? 0 : signinResp.dispatch;
                if (dispatch == 1)
                    openPageClearTop(EditInfoActivity.class);
                else
                    openPageClearTop(UpdatePasswordActivity.class);
                break;
            case R.id.ll_binding_phone:
                UserMoney userMoney = userInfoManager.getUserMoney();
                // The extra tells the phone page whether a number is already bound; only a
                // rebinding is reported to analytics.
                boolean isBindingPhone = userMoney != null && !StringUtils.isEmpty(userMoney.phone);
                if (isBindingPhone)
                    AnalyticsHelper.reportEvent(context, "SETTING_UPDATE_PHONE");
                Intent intent = new Intent(context, BinDingPhoneActivity.class);
                intent.putExtra("extra_is_update_phone", isBindingPhone);
                startActivity(intent);
                break;
            case R.id.rl_shotcut:
                AnalyticsHelper.reportEvent(getActivity(), "SETTING_SHOT_CUT");
                startActivity(new Intent(context, ShotCutSetActivity.class));
                break;
            case R.id.rl_share:
                AnalyticsHelper.reportEvent(getActivity(), "SETTING_SHARE");
                // Stored before sharing, so the refreshBadges call at the end of onClick hides the
                // share badge.
                PrefUtil.putBoolean(context, "key_is_share_click", true);
                ShareUtil.share(getActivity());
                break;
            case R.id.rl_help:
                AnalyticsHelper.reportEvent(getActivity(), "SETTING_HELP");
                // Same pattern as share: the stored flag hides the help badge on the closing
                // refresh.
                PrefUtil.putBoolean(context, "key_is_help_click", true);
                openHelpPage();
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.rl_update:
                // With a manual check, the callback shows a toast when the app is already current
                // and always leaves the update badge off.
                checkUpdate(true);
                break;
            case R.id.ll_about:
                Intent about_intent = new Intent();
                about_intent.setClass(context, AboutActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses an About activity already in the task
                // instead of stacking a new one.
                about_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                about_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(about_intent);
                break;
            default:
                super.onClick(view);
                break;
        }
        refreshBadges();
    }

    /**
     * Opens cls with the same clear-top and single-top flags as the About row.
     */
    private void openPageClearTop(Class cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    void showUpdateDialog(String url, String message) {
        // Shows nothing without an attached activity or a download url; an empty message falls
        // back to a default prompt.
        if (getActivity() == null || StringUtils.isEmpty(url))
            return;
        if (StringUtils.isEmpty(message))
            message = "点击下载升级到最新版本";
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("有新的升级")
                .setMessage(message)
                .setPositiveButton("确定", new UpdateDialogClickListener(this, url))
                .setNegativeButton("取消", null);
        // The dialog is built either way but shown only while the activity is not finishing.
        if (!getActivity().isFinishing())
            builder.show();
    }

    /**
     * Both the silent and the manual check pass through here; the task and the callback receive
     * the same manual flag.
     */
    private void checkUpdate(boolean isManual) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        CheckUpdateTask task = new CheckUpdateTask(context, ApiRequests.checkVersionRequest());
        task.setManualCheck(isManual);
        task.setCallback(new AppUpdateCallback(this, task, isManual));
        task.execute();
    }

    @Override
    public void refresh() {
        refreshUserViews();
    }
}
