/*
 * Lock-screen activity that shows over the keyguard and hosts a two-page pager, with the pages'
 * fragments created lazily and cached by position. A joke model handed in through setJoke is kept
 * and later used to fill share content when the user picks a share target. The locker's
 * touch-state callback switches pager swiping off or on, and loadData starts a silent ad request
 * whose callback receives this activity.
 */
package cn.ralravex.pp.activity.locker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareHandler;
import cn.briletia.share.ShareManager;
import cn.briletia.share.SharePlatform;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.callback.JokeReceiver;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.cache.JokeManager;
import cn.ralravex.pp.model.Joke.JokeModel;
import cn.ralravex.pp.task.SilentBeanTask;
import cn.ralravex.pp.widget.NoScrollViewPager;
import cn.ralravex.pp.widget.OnLockerTouchListener;
import cn.ralravex.pp.widget.OnShareItemSelectedListener;

public class ScreenLockActivity extends FragmentActivity implements JokeReceiver,
		OnLockerTouchListener, OnShareItemSelectedListener {

	JokeManager manager;
	private NoScrollViewPager pager;
	private JokeModel joke;

	Fragment[] fragments = new Fragment[2];

	@Override
	public void onBackPressed() {
		// 不允许返回
	}

	/**
	 * Builds a webview share entity from the current joke; if setJoke was never called, the entity
	 * is shared with no title, summary, url or image. Empty joke content or share url are replaced
	 * with "".
	 */
	private void shareWith(SharePlatform shareType) {
		ShareHandler shareHandler = ShareManager.getInstance(this)
				.getShareHandler(this, shareType);

		ShareEntity share = new ShareEntity(ShareEntity.Type.WEBVIEW);
		if (joke != null) {
			share.setTitle(TextUtils.isEmpty(joke.content) ? "" : joke.content)
					.setSummary(
							TextUtils.isEmpty(joke.content) ? "" : joke.content)
					.setUrl(
							TextUtils.isEmpty(joke.share_url) ? ""
									: joke.share_url);

			// Weibo gets its element type overridden to an image share.
			share.setCustomElement(SharePlatform.WEIBO,
					ShareEntity.Type.IMAGE);

			// QQ
			if (shareType == SharePlatform.QQ || shareType == SharePlatform.QZONE) {
				share.setImageByNetUrl(joke.image);
			} else {
				share.setImageByLocalRes(R.drawable.ic_launcher);
			}
		}

		shareHandler.share(share, new JokeShareCallback(this));
	}

	@Override
	public void onShareItemSelected(int id) {
		switch (id) {
		case R.id.weixin:
			shareWith(SharePlatform.WEIXIN);
			break;
		case R.id.friend_circle:
			shareWith(SharePlatform.FRIEND_CIRCLE);
			break;
		case R.id.weibo:
			shareWith(SharePlatform.WEIBO);
			break;
		case R.id.qq:
			shareWith(SharePlatform.QQ);
			break;
		}
	}

	// 根据位置获取fragment
	Fragment getFragment(int position) {

		// Out-of-range positions return null. Positions 0 and 1 build their fragment on the first
		// request and store it, so later calls return the same instance.
		if (position >= 0 && position < fragments.length) {
			Fragment fragment = fragments[position];
			if (fragment == null) {
				switch (position) {
				case 0:
					fragment = new JokeFragment();
					break;
				case 1:
					fragment = new LockerFragment();
					break;
				}
				fragments[position] = fragment;
			}
			return fragment;
		}
		return null;
	}

	private void initViewPager() {
		manager = JokeManager.getInstance(this);
		pager = (NoScrollViewPager) findViewById(R.id.viewpager);
		ScreenLockPagerAdapter adapter = new ScreenLockPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Opens on the second page; an offscreen limit of 2 keeps both pages alive.
		pager.setCurrentItem(1);
		pager.setOffscreenPageLimit(2);
		pager.setOnPageChangeListener(new ScreenLockPageListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Activity覆盖锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		// 解除非安全锁屏
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_screen_lock);

		initViewPager();

	}

	@Override
	public void setJoke(JokeModel joke) {
		this.joke = joke;
	}

	@Override
	public void onTouchStateChanged(boolean isOn) {
		// Hands the touch state straight to the pager's no-scroll switch, so true stops page
		// swiping.
		pager.setNoScroll(isOn);
	}

	/**
	 * The result arrives in AdJokeCallback, which gets both this activity and the task.
	 */
	protected void loadData() {
		// The task is passed into its own callback as well, so the callback can read the task when
		// the result comes back.
		SilentBeanTask loader = new SilentBeanTask(this,
				ApiRequests.postAdRequest());
		loader.setCallback(new AdJokeCallback(this, loader));
		loader.execute();
	}
}
