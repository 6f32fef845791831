/*
 * Home screen with two tabs, the offer wall and settings. They sit in a pager that cannot be
 * swiped, so the tab changes only through tab clicks or the extra_tab_index extra. On create it
 * starts HostService, builds the views, shows the locker prompt while its preference flag is set,
 * and requests sign-in data. isActive decides whether the invite tips cover the offer wall, and
 * onDataRefreshed falls back to showBonusIfAvailable when they don't. The screen also shares
 * invites from cached invite info, shows a new-content dot on each tab, and needs two back presses
 * within two seconds to exit.
 */
package cn.ralravex.pp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.briletia.common.util.DisplayUtils;
import cn.briletia.common.util.PackageUtils;
import cn.briletia.common.widget.Toaster;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareHandler;
import cn.briletia.share.ShareManager;
import cn.briletia.share.SharePlatform;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.callback.FlagController;
import cn.ralravex.pp.activity.wall.BonusActivity;
import cn.ralravex.pp.activity.wall.OfferWallFragment;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.cache.BannerManager;
import cn.ralravex.pp.cache.ShortcutManager;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.BannerList;
import cn.ralravex.pp.model.BasicConfig;
import cn.ralravex.pp.model.InviteInfo;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.service.HostService;
import cn.ralravex.pp.task.SigninBeanTask;
import cn.ralravex.pp.widget.NoScrollViewPager;
import cn.ralravex.pp.widget.OnShareItemSelectedListener;

public class MainActivity extends BaseActivity implements FlagController,
		OnShareItemSelectedListener {
	Context context;
	private ShortcutManager shortcutManager;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long lastBackTime;
	private View inviteTips;
	private View quickTips;

	private ViewGroup tabContainer;
	private NoScrollViewPager pager;
	private UserDataManager configManager;
	/**
	 * Filled lazily by getFragment: index 0 is the offer wall and index 1 is settings.
	 */
	Fragment[] fragments = new Fragment[2];
	private FragmentPagerAdapter fragmentAdapter;
	/**
	 * Indexed by tab, matching the indices that setFlags receives.
	 */
	private View[] tabDots = null;

	// 邀请好友，分享
	private void shareInvite(SharePlatform platform, InviteInfo info) {
		ShareHandler shareHandler = ShareManager.getInstance(this)
				.getShareHandler(this, platform);

		ShareEntity shareEntity = new ShareEntity(ShareEntity.Type.WEBVIEW);
		// Missing fields become empty strings, so the entity never carries null text or a null
		// URL.
		shareEntity
				.setTitle(TextUtils.isEmpty(info.share_title) ? "" : info.share_title)
				.setSummary(
						TextUtils.isEmpty(info.share_content) ? ""
								: info.share_content)
				.setUrl(TextUtils.isEmpty(info.share_url) ? "" : info.share_url)// 点击后打开的url
				.setImageByNetUrl(
						TextUtils.isEmpty(info.share_img) ? "" : info.share_img)
				.setCustomElement(SharePlatform.WEIBO, ShareEntity.Type.IMAGE);

		// 微博、微信及朋友圈分享时使用本地图标作为图片
		if (platform == SharePlatform.WEIBO || platform == SharePlatform.FRIEND_CIRCLE
				|| platform == SharePlatform.WEIXIN)
			shareEntity.setImageByLocalRes(R.drawable.ic_launcher);

		shareHandler.share(shareEntity);
	}

	private void selectTab(int index) {
		int childCount = tabContainer.getChildCount();
		// An index past the last tab is ignored, so an out-of-range extra leaves the current tab
		// as it is.
		if (index > (childCount - 1))
			return;

		pager.setCurrentItem(index, false);

		// Exactly one tab view ends up selected, the one at index.
		for (int i = 0; i < childCount; i++) {
			View child = tabContainer.getChildAt(i);
			if (i == index)
				child.setSelected(true);
			else
				child.setSelected(false);
		}
	}

	/**
	 * Creates each fragment on its first request and caches it, so later calls for the same
	 * position return the same instance. Positions outside 0..1 return null.
	 */
	final Fragment getFragment(int position) {
		Fragment f = null;
		if (position < 0 || position >= fragments.length) {
			f = null;
		} else {
			f = fragments[position];
			if (f == null) {
				switch (position) {
				case 0:
					f = new OfferWallFragment();
					break;
				case 1:
					f = new SettingFragment();
					break;
				default:
					f = null;
					break;
				}

				fragments[position] = f;
			}
		}
		return f;
	}

	private View offerwallTab;
	private View offerNewDot;
	private View settingTab;
	private View settingNewDot;

	private void initViews() {
		context = this;
		configManager = UserDataManager.getInstance(context);
		shortcutManager = ShortcutManager.getInstance(context);
		shortcutManager.initShortcuts();

		tabContainer = (ViewGroup) findViewById(R.id.ll_tab_container);
		offerwallTab = findViewById(R.id.rl_offerwall);
		settingTab = findViewById(R.id.rl_setting);
		offerNewDot = findViewById(R.id.iv_offer_new);
		settingNewDot = findViewById(R.id.iv_setting_new);

		inviteTips = findViewById(R.id.fl_invite_tips);
		if (inviteTips != null)
			inviteTips.setOnClickListener(this);

		// The order must match the tab indices: dot 0 belongs to the offer wall and dot 1 to
		// settings.
		tabDots = new View[] { offerNewDot, settingNewDot };

		inviteTips = findViewById(R.id.fl_invite_tips);
		quickTips = findViewById(R.id.tv_qucik_tips);

		offerwallTab.setOnClickListener(this);
		settingTab.setOnClickListener(this);

		pager = (NoScrollViewPager) findViewById(R.id.pager);
		// A limit of 2 keeps both fragments alive while the user switches tabs.
		pager.setOffscreenPageLimit(2);
		// Swiping is turned off, so selectTab is the only way the page changes.
		pager.setNoScroll(true);

		fragmentAdapter = new MainPagerAdapter(this, getSupportFragmentManager());

		pager.setAdapter(fragmentAdapter);
		pager.setOnPageChangeListener(new MainPageChangeListener(this));
		selectTabFromIntent();
		showLockerTipsDialog();
	}

	/**
	 * 开启锁屏的提示
	 */
	private void showLockerTipsDialog() {
		// The prompt appears whenever this flag is true, which is also the default when nothing
		// has been stored.
		if (PrefUtil.getBoolean(context, "key_is_show_start_locker_tips", true)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("开启锁屏,更多惊喜");
			builder.setMessage("1.不仅有精美壁纸，更有任务提醒\n2.锁屏界面看段子,无需下载软件\n3.常用软件自定义,一键滑动开启");
			// The dialog cannot be cancelled, so the user must press one of its two buttons.
			builder.setCancelable(false);
			builder.setNegativeButton("取消", new StopLockerClickListener(this));
			builder.setPositiveButton("开启", new StartLockerClickListener(this));
			builder.show();
		}
	}

	private void selectTabFromIntent() {
		final Intent intent = getIntent();
		// Falls back to tab 0 when the launching intent carries no tab index.
		int index = intent.getIntExtra("extra_tab_index", 0);
		selectTab(index);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	// 请求签到信息
	private void loadInviteInfo() {
		SigninBeanTask task = new SigninBeanTask(context,
				ApiRequests.signinRequest());
		task.setCallback(new SigninCallback(this, task));
		task.execute();
	}

	/**
	 * 满足条件时显示奖励页面，并标记为已显示
	 */
	final void showBonusIfAvailable() {
		BasicConfig config = configManager.getBasicConfig();
		SigninResp signinResp = configManager.getSigninResp();
		// Every condition must hold: the config is present and not hidden, and a bonus exists
		// whose isHidden is still 0.
		if (config != null && !config.isHidden && signinResp != null
				&& signinResp.bonus != null && signinResp.bonus.isHidden == 0) {
			Intent it = new Intent(this, BonusActivity.class);
			startActivity(it);

			// Marks the bonus as shown and saves it, so the bonus screen opens only once for a
			// stored sign-in response.
			signinResp.bonus.isHidden = 1;
			configManager.saveSigninResp(signinResp);
		}

	}

	@Override
	public boolean isActive() {
		boolean result = false;
		// While the locker prompt flag is still true, this returns true and leaves the invite tips
		// untouched.
		if (PrefUtil.getBoolean(context, "key_is_show_start_locker_tips", true)) {
			result = true;
		} else {
			String version = PackageUtils.getVersionName(this);
			// The key is prefixed with the version name, so the tips show once per app version,
			// and only while the offer wall tab is current.
			boolean isShow = PrefUtil.getBoolean(context, version
					+ "key_is_show_invite_tips", true)
					&& pager.getCurrentItem() == 0;
			if (isShow) {
				BasicConfig config = configManager.getBasicConfig();
				BannerList cacheBanner = BannerManager.getInstance(context)
						.getBannerList();
				if (config != null && !config.isHidden)
					result = true;
				else
					result = false;
				if (cacheBanner != null && !cacheBanner.isEmpty()) {
					// Pushes the tips below a cached banner by converting 147 dp to pixels. For
					// example, a density of 2.0 gives 294 px of top padding.
					int height = (int) (147 * DisplayUtils
							.getDensity(context));
					inviteTips.setPadding(0, height, 0, 0);
				}
				// The quick tips are visible exactly when the invite tips are hidden.
				inviteTips.setVisibility(result ? View.VISIBLE : View.GONE);
				if (quickTips != null)
					quickTips.setVisibility(result ? View.GONE : View.VISIBLE);
				// The flag is cleared only when the tips were actually shown, so a hidden config
				// leaves them pending for the next check.
				if (result == true) {
					PrefUtil.putBoolean(context, version
							+ "key_is_show_invite_tips", false);
				}
			}
		}
		return result;
	}

	/** With the offer wall's data in, the invite tips show, or else the bonus when it is due. */
	@Override
	public void onDataRefreshed() {
		if (!isActive()) {
			showBonusIfAvailable();
		}
	}

	@Override
	public void onBackPressed() {
		final long now = System.currentTimeMillis();
		// Example: a first press at time t stores t and shows the toast. A second press at t+1500
		// ms is under 2000 ms and exits, while one at t+2500 ms shows the toast again.
		if ((now - lastBackTime) < 2000)
			super.onBackPressed();
		else {
			lastBackTime = now;
			Toaster.makeText(this, "再次点击退出程序", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 选择分享平台
	 */
	@Override
	public void onShareItemSelected(int id) {
		// Uses only the cached invite response, so selecting a platform does nothing when no
		// response is cached.
		InviteInfo info = (InviteInfo) HttpManager.getCached(ApiRequests
				.inviteRequest());
		if (info != null) {
			switch (id) {
			case R.id.weixin:
				shareInvite(SharePlatform.WEIXIN, info);
				break;
			case R.id.friend_circle:
				shareInvite(SharePlatform.FRIEND_CIRCLE, info);
				break;
			case R.id.weibo:
				shareInvite(SharePlatform.WEIBO, info);
				break;
			case R.id.qq:
				shareInvite(SharePlatform.QQ, info);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void setFlags(int tab, boolean... flags) {
		if (tab >= 0 && tab < 2) {
			boolean visible = false;
			// ORs all the flags together. For example, setFlags(1, false, true) shows the settings
			// dot, and setFlags(1) with no flags hides it. Tabs outside 0..1 are ignored.
			for (int i = 0; i < flags.length; i++) {
				visible = visible | flags[i];
			}
			View dot = tabDots[tab];
			if (dot != null)
				dot.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_offerwall:
			selectTab(0);
			break;
		case R.id.rl_setting:
			selectTab(1);
			break;
		case R.id.fl_invite_tips:
			// Dismissing the tips brings in the quick tips, returns to the offer wall, and then
			// checks for a pending bonus.
			inviteTips.setVisibility(View.GONE);
			if (quickTips != null)
				quickTips.setVisibility(View.VISIBLE);
			selectTab(0);
			showBonusIfAvailable();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int index = intent.getIntExtra("extra_tab_index", 0);
		// Unlike at launch, an index outside 0..1 is dropped here before it reaches selectTab.
		if (0 <= index && index < 2)
			selectTab(index);
	}

	/**
	 * Writes nothing to outState and does not call through, so neither the framework nor
	 * BaseActivity stores state here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The service is started each time this screen is created, before the views are built.
		startService(new Intent(this, HostService.class));
		initViews();
		loadInviteInfo();
	}
}
