/*
 * Web page screen built on BaseWebViewActivity. On create it reads the URL, a fixed title and a
 * share flag from the intent, appends common parameters to the URL and hands it to the web view
 * client. The activity is its own web view callback: it updates the title as pages load and adds a
 * share button when the share URL is known, the config allows sharing and the intent asked for it.
 * It also registers a JavaScript object named initShareContent. shareTo builds a web-link share
 * from the shareUrl, shareTitle, shareSummary and shareImageUrl fields, and back returns to
 * MainActivity when the intent sets extra_back_to_main_enabled.
 */
package cn.ralravex.pp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.briletia.common.util.StringUtils;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareHandler;
import cn.briletia.share.ShareManager;
import cn.briletia.share.SharePlatform;
import cn.ralravex.pp.R;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.helper.ShareUtil;
import cn.ralravex.pp.model.BasicConfig;
import cn.ralravex.pp.widget.OnShareItemSelectedListener;

public class WebViewActivity extends BaseWebViewActivity implements
		View.OnClickListener, WebViewCallback, OnShareItemSelectedListener {
	String shareUrl;
	String shareTitle;
	String shareSummary;
	String shareImageUrl;
	/**
	 * True only when the stored basic config exists and its enable_share is 1.
	 */
	boolean shareEnabled;
	private String fixedTitle;
	private boolean showShare;
	private TextView titleView;

	private void shareTo(SharePlatform platform) {
		ShareHandler mShareAPI = ShareManager.getInstance(this)
				.getShareHandler(this, platform);

		ShareEntity shareEntity = new ShareEntity(ShareEntity.Type.WEBVIEW);
		shareEntity
				.setTitle(TextUtils.isEmpty(shareTitle) ? "" : shareTitle)
				.setSummary(TextUtils.isEmpty(shareSummary) ? "" : shareSummary)
				.setUrl(TextUtils.isEmpty(shareUrl) ? "" : shareUrl)
				.setImageByNetUrl(
						TextUtils.isEmpty(shareImageUrl) ? "" : shareImageUrl)
				.setCustomElement(SharePlatform.WEIBO, ShareEntity.Type.IMAGE);

		mShareAPI.share(shareEntity);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initShareViews() {
		titleView = (TextView) findViewById(R.id.title);
		// progressBar and webView are inherited fields, and webView is used just below, so this
		// runs after super.onCreate.
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// 初始化分享按钮所依赖的配置
		BasicConfig config = UserDataManager.getInstance(this)
				.getBasicConfig();
		if (config == null)
			shareEnabled = false;
		else
			shareEnabled = config.enable_share == 1;
		// Pages see this object under the name initShareContent; it is given this activity.
		webView.addJavascriptInterface(new WebShareInterface(this),
				"initShareContent");
	}

	@Override
	public void onShareItemSelected(int index) {
		switch (index) {
		case R.id.weixin:
			shareTo(SharePlatform.WEIXIN);
			break;
		case R.id.friend_circle:
			shareTo(SharePlatform.FRIEND_CIRCLE);
			break;
		case R.id.weibo:
			shareTo(SharePlatform.WEIBO);
			break;
		case R.id.qq:
			shareTo(SharePlatform.QQ);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Uses non-short-circuit &, so every condition is evaluated. The findViewById check adds
		// the share button only once, even though this runs after every finished page.
		if (!StringUtils.isEmpty(shareUrl) & showShare & shareEnabled & findViewById(R.id.share) == null)
			addTitleImageButton(R.id.share, R.drawable.btn_share)
					.setOnClickListener(this);

		if (!StringUtils.isEmpty(view.getTitle()))
			if (view.canGoBack() || StringUtils.isEmpty(fixedTitle)) {// 如果没有一个固定的title
				titleView.setTextSize(20);
				titleView.setText(view.getTitle());
			}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// Applies the same rule as onPageFinished, but as soon as the title arrives.
		if (!StringUtils.isEmpty(title))
			if (view.canGoBack() || StringUtils.isEmpty(fixedTitle)) {
				titleView.setTextSize(20);
				titleView.setText(title);
			}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	protected Class getBackTarget() {
		// Splash adverts set this extra, so back from such a page returns to MainActivity through
		// BaseActivity's clear-top navigation.
		if (getIntent().getBooleanExtra(
				"extra_back_to_main_enabled", false))
			return MainActivity.class;
		else
			return null;
	}

	@Override
	protected WebViewCallback createWebViewCallback() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			ShareUtil.share(this);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String url = in.getStringExtra("extra_url");
		// appendCommonParams runs before the null check below.
		url = appendCommonParams(url);
		fixedTitle = in.getStringExtra("extra_title");
		showShare = in.getBooleanExtra("extra_show_share",
				false);
		initShareViews();
		// The fixed title is shown before any page loads.
		if (!StringUtils.isEmpty(fixedTitle))
			titleView.setText(fixedTitle);

		if (url != null) {
			// 触发WebViewClient.shouldOverrideUrlLoading()方法，如果是自定义Scheme可以启动相应的跳转
			webViewClient.shouldOverrideUrlLoading(webView, url);
		}
	}
}
