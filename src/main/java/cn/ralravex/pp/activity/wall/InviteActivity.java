/*
 * Shows the user's invite status: reward amounts, commission rates, disciple and grand-disciple
 * counts, invite income, level, the invite code, and an optional auto-scrolling banner pager.
 * onCreate finds the views; then loadInviteInfo puts the cached InviteInfo into inviteInfo and
 * starts an InviteTask, and fillInfo renders what was cached. Pull-to-refresh reruns
 * loadInviteInfo. The share fields set by fillInfo feed share when a platform is picked through
 * onShareItemSelected, and other clicks open the level, records, rank and explanation pages or a
 * help dialog.
 */
package cn.ralravex.pp.activity.wall;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.briletia.common.util.ApkInstaller;
import cn.briletia.common.util.StringUtils;
import cn.briletia.share.ShareHandler;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareManager;
import cn.briletia.share.SharePlatform;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.helper.LoadingHelper;
import cn.ralravex.pp.helper.ShareUtil;
import cn.ralravex.pp.model.BannerList;
import cn.ralravex.pp.model.InviteInfo;
import cn.ralravex.pp.task.InviteTask;
import cn.ralravex.pp.widget.CirclePageIndicator;
import cn.ralravex.pp.widget.OnShareItemSelectedListener;
import cn.ralravex.pp.widget.loopviewpager.LoopViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class InviteActivity extends BaseTitleActivity implements OnShareItemSelectedListener,
        PullToRefreshBase.OnRefreshListener<ScrollView> {

    private TextView iosBonusText;
    private TextView iosGrandDiscipleRateText;
    private TextView iosDiscipleRateText;
    private TextView androidBonusText;
    private TextView androidGrandDiscipleRateText;
    private TextView androidDiscipleRateText;
    private View howDiscipleView;
    private View whyDiscipleView;
    private View divider;
    private View inviteButton;
    private TextView codeTextView;
    private TextView disciplesText;
    private TextView grandDisciplesText;
    private TextView disciplineIncomeText;
    private View totalIncomeView;
    private PullToRefreshScrollView scrollView;
    private View questionView;
    private TextView levelText;
    private View rankView;
    private View levelView;
    private View pagerContainer;
    InviteInfo inviteInfo;

    /**
     * handler and pageRunnable drive banner auto-scrolling. showBanners removes any pending run
     * before posting a new one, so a reload replaces the waiting run rather than adding another.
     */
    Handler handler = new Handler();
    Runnable pageRunnable = new AutoScrollTask(this);
    LoopViewPager pager;
    CirclePageIndicator pageIndicator;
    BannerPagerAdapter bannerAdapter;
    /**
     * These four are copied from inviteInfo by fillInfo. share substitutes an empty string for any
     * of them that is null or empty.
     */
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;

    /**
     * Attaches a BannerClickListener for the given banner. A null view is ignored, so callers may
     * pass views that were not found.
     */
    void bindBannerClick(View view, BannerList.Banner banner) {
        if (view != null) {
            view.setOnClickListener(new BannerClickListener(this, banner));
        }
    }

    private void share(SharePlatform type) {
        // Every platform gets a web-page entity, and setCustomElement maps Weibo to the IMAGE
        // type. For WEIBO, FRIEND_CIRCLE and WEIXIN the launcher icon resource is also set after
        // the network image, so only QQ skips the local icon.
        ShareHandler shareEngine = ShareManager.getInstance(this).getShareHandler(this, type);
        ShareEntity shareEntity = new ShareEntity(ShareEntity.Type.WEBVIEW);
        shareEntity.setTitle(TextUtils.isEmpty(this.shareTitle) ? "" : this.shareTitle);
        shareEntity.setSummary(TextUtils.isEmpty(this.shareContent) ? "" : this.shareContent);
        shareEntity.setUrl(TextUtils.isEmpty(this.shareUrl) ? "" : this.shareUrl);
        shareEntity.setImageByNetUrl(TextUtils.isEmpty(this.shareImage) ? "" : this.shareImage);
        shareEntity.setCustomElement(SharePlatform.WEIBO, ShareEntity.Type.IMAGE);
        if (type == SharePlatform.WEIBO || type == SharePlatform.FRIEND_CIRCLE || type == SharePlatform.WEIXIN) {
            shareEntity.setImageByLocalRes(R.drawable.ic_launcher);
        }
        shareEngine.share(shareEntity);
    }

    private void openActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    private void showBanners(BannerList.Banner[] banners) {
        // With banners, the divider is hidden and the pager is shown starting at item 0. With null
        // or empty banners, the pager is hidden and the divider shown instead.
        if (banners != null && banners.length != 0) {

            this.divider.setVisibility(View.GONE);
            pagerContainer.setVisibility(View.VISIBLE);

            bannerAdapter.setBanners(banners);
            pager.setAdapter(bannerAdapter);

            pager.setScrollingEnable(true);
            pager.setCurrentItem(0);

            // Swiping is turned back off when there is exactly one banner, but the auto-scroll
            // runnable is still posted 5000 ms later.
            if (banners != null && banners.length <= 1) {
                pager.setScrollingEnable(false);
            }
            handler.removeCallbacks(pageRunnable);
            handler.postDelayed(pageRunnable, 5000l);
        } else {
            pagerContainer.setVisibility(View.GONE);
            this.divider.setVisibility(View.VISIBLE);
        }

    }

    private void showInviteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("邀请");
        builder.setMessage(
                "每招收一个 iOS徒弟可获得3元奖励，每招收一个安卓徒弟可获得1元奖励，奖励在徒弟完成首次任务后发放。并且无论安卓或者 iOS，你还可以获得徒弟、徒孙任务收入的额外提成。");
        builder.setPositiveButton("确定", null);

        // Skipping show while the activity is finishing avoids attaching a dialog to a window that
        // is being closed.
        if (!isFinishing())
            builder.show();
    }

    @Override
    public void onShareItemSelected(int index) {
        // index is compared with the view ids of the share menu items, not a list position; any
        // other value shares nothing.
        switch (index) {
        case R.id.weixin:
            share(SharePlatform.WEIXIN);
            break;
        case R.id.friend_circle:
            share(SharePlatform.FRIEND_CIRCLE);
            break;
        case R.id.weibo:
            share(SharePlatform.WEIBO);
            break;
        case R.id.qq:
            share(SharePlatform.QQ);
            break;

        default:
            break;
        }
    }

    protected void handleBanner(BannerList.Banner data) {
        // Only banners with a non-empty URL are acted on. Type 0 opens the URL in WebViewActivity
        // with sharing enabled, type 1 passes it to ApkInstaller, and type 3 launches it as a
        // browsable VIEW intent only when it starts with "qm-pp". Any other type is ignored.
        if (data != null && !StringUtils.isEmpty(data.getUrl())) {
            try {
                int type = data.getType();
                String url = data.getUrl();
                switch (type) {
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("extra_url", url);
                    intent.putExtra("extra_show_share", true);
                    intent.setClass(this, WebViewActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    ApkInstaller.install(this, url);
                    break;
                case 3: // 内部协议
                    if (url.startsWith("qm-pp")) {
                        Intent internalIntent = new Intent();
                        internalIntent.setAction("android.intent.action.VIEW");
                        internalIntent.addCategory("android.intent.category.DEFAULT");
                        internalIntent.addCategory("android.intent.category.BROWSABLE");
                        Uri uri = Uri.parse(url);
                        internalIntent.setData(uri);
                        startActivity(internalIntent);
                    }
                    break;
                }
            } catch (Exception e) {
                // Failures, such as no activity matching the internal URI, are logged at debug
                // level and swallowed, which leaves the screen as it was.
                if (e != null) {
                    Log.d("ralravex", String.valueOf(e.getMessage()));
                }
            }
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        loadInviteInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    /**
     * Must run before loadInviteInfo and fillInfo because both use these views. The texts
     * themselves are only filled later by fillInfo.
     */
    protected void initContentView() {
        setTitle("邀请");
        iosBonusText = (TextView) findViewById(R.id.tv_ios_bonus);
        iosDiscipleRateText = (TextView) findViewById(R.id.tv_ios_disciple_rate);
        iosGrandDiscipleRateText = (TextView) findViewById(R.id.tv_ios_grand_disciple_rate);
        androidBonusText = (TextView) findViewById(R.id.tv_android_bonus);
        androidDiscipleRateText = (TextView) findViewById(R.id.tv_android_disciple_rate);
        androidGrandDiscipleRateText = (TextView) findViewById(R.id.tv_android_grand_disciple_rate);
        howDiscipleView = findViewById(R.id.ll_how_disciple);
        whyDiscipleView = findViewById(R.id.ll_why_disciple);
        divider = findViewById(R.id.divider);
        inviteButton = findViewById(R.id.tv_invite);
        codeTextView = (TextView) findViewById(R.id.tv_code);
        disciplesText = (TextView) findViewById(R.id.tv_disciples);
        grandDisciplesText = (TextView) findViewById(R.id.tv_grand_disciples);
        disciplineIncomeText = (TextView) findViewById(R.id.tv_disciple_income);
        totalIncomeView = findViewById(R.id.ll_disciple_total_income);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        questionView = findViewById(R.id.iv_question);
        levelText = (TextView) findViewById(R.id.tv_level);
        rankView = findViewById(R.id.ll_disciple_rank);
        levelView = findViewById(R.id.ll_level);
        pagerContainer = findViewById(R.id.fl_page_container);
        inviteButton.setOnClickListener(this);
        totalIncomeView.setOnClickListener(this);
        questionView.setOnClickListener(this);
        rankView.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        levelView.setOnClickListener(this);
        howDiscipleView.setOnClickListener(this);
        whyDiscipleView.setOnClickListener(this);
        LoadingHelper.attach(scrollView, this, null);
        bannerAdapter = new BannerPagerAdapter(this);
        pager = (LoopViewPager) findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Slides take 600 ms, and page changes are reported to PageChangeListener.
        pager.setScrollDuration(600);
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * inviteInfo is replaced with whatever getCached returns before the task starts, so the
     * fillInfo call that follows in onCreate shows cached data at once. If that value is null,
     * fillInfo does nothing.
     */
    protected void loadInviteInfo() {
        InviteTask inviteTask = new InviteTask(this, ApiRequests.inviteRequest());
        inviteInfo = (InviteInfo) HttpManager.getCached(ApiRequests.inviteRequest());
        inviteTask.setCallback(new InviteLoadCallback(this, inviteTask));
        // InviteLoadCallback receives both this activity and the task, and LoadingHelper ties the
        // task to the pull-to-refresh scroll view.
        LoadingHelper.attach(inviteTask, scrollView, false);
        inviteTask.execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_question:
            showInviteDialog();
            break;
        case R.id.tv_invite:
            ShareUtil.share(this);
            break;
        case R.id.ll_level:
            openActivity(LevelActivity.class);
            break;
        case R.id.ll_disciple_total_income:
            // The records screen is opened with extra_page_index 2 rather than through
            // openActivity, which passes no extras.
            Intent intent = new Intent(this, RecordesActivity.class);
            intent.putExtra("extra_page_index", 2);
            startActivity(intent);
            break;
        case R.id.ll_disciple_rank:
            openActivity(DiscipleRankActivity.class);
            break;
        case R.id.ll_why_disciple:
            // Both explanation pages open in WebViewActivity with only a URL extra; no title or
            // share flag is passed.
            Intent whyIntent = new Intent(this, WebViewActivity.class);
            whyIntent.putExtra("extra_url", "http://www.invite-app.example/index.php/index/inviteWhy?out=1");
            startActivity(whyIntent);
            break;
        case R.id.ll_how_disciple:
            Intent howIntent = new Intent(this, WebViewActivity.class);
            howIntent.putExtra("extra_url", "http://www.invite-app.example/index.php/index/inviteWhat?out=1");
            startActivity(howIntent);
            break;

        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views first, then the cached info, then rendering. The task's result is
        // handled separately by InviteLoadCallback.
        initContentView();
        loadInviteInfo();
        fillInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // no_super
    }

    /**
     * An empty field leaves its text blank rather than showing a bare unit. For example, tudi_rate
     * "10" gives "10%" in both disciple rate views.
     */
    protected void fillInfo() {
        if (inviteInfo != null) {
            iosGrandDiscipleRateText
                    .setText(StringUtils.isEmpty(inviteInfo.tusun_rate) ? "" : (inviteInfo.tusun_rate + "%"));
            iosDiscipleRateText.setText(StringUtils.isEmpty(inviteInfo.tudi_rate) ? ""
                    : (inviteInfo.tudi_rate + "%"));
            iosBonusText.setText(StringUtils.isEmpty(inviteInfo.invite_ios_shifu_reward) ? ""
                    : " iOS: " + inviteInfo.invite_ios_shifu_reward + "元");
            // The Android grand-disciple rate ends with "%)", which closes the parenthesis opened
            // by the " (Android: " bonus text.
            androidGrandDiscipleRateText.setText(StringUtils
                    .isEmpty(inviteInfo.tusun_rate) ? "" : (inviteInfo.tusun_rate + "%)"));
            androidDiscipleRateText.setText(StringUtils.isEmpty(inviteInfo.tudi_rate) ? ""
                    : (inviteInfo.tudi_rate + "%"));
            androidBonusText.setText(StringUtils.isEmpty(inviteInfo.invite_shifu_reward) ? ""
                    : " (Android: " + inviteInfo.invite_shifu_reward + "元");
            levelText.setText(StringUtils.isEmpty(inviteInfo.user_level) ? "" : "Lv" + inviteInfo.user_level);
            // Counts and income are appended without an empty check, so tudi_no 3 shows "3人".
            disciplesText.setText(inviteInfo.tudi_no + "人");
            grandDisciplesText.setText(inviteInfo.tusun_no + "人");
            disciplineIncomeText.setText(inviteInfo.invite_income + "元");
            shareTitle = inviteInfo.share_title;
            shareContent = inviteInfo.share_content;
            shareImage = inviteInfo.share_img;
            shareUrl = inviteInfo.share_url;
            String code = inviteInfo.invite_code;
            // The invite code is wrapped in a red font tag and rendered through Html.fromHtml. The
            // amount in this sentence is invite_shifu_reward, the Android reward, not the iOS one;
            // for example, 1 and code "AB12" give "免费赠送1元红包给朋友…" with "AB12" in red.
            String originalString = "免费赠送" + inviteInfo.invite_shifu_reward + "元红包给朋友，领取的同时成为您的徒弟，您的邀请码：<font color='#e44438'>"
                    + code
                    + "</font>";
            codeTextView.setText(Html.fromHtml(originalString));
            // Banners are handled last and only when inviteInfo exists, so without cached info the
            // pager keeps its layout state.
            showBanners(inviteInfo.banner);
        }
    }
}
