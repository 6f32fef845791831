/*
 * Sets up a JavaScript-enabled WebView with zoom, DOM storage and download handling, and builds a
 * query string of app, device and user values that appendCommonParams adds to page URLs.
 * Subclasses may supply a WebViewCallback through createWebViewCallback, which runs before the
 * WebView is found. A loading dialog shows only if the launching intent allows it.
 */
package cn.ralravex.pp.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.briletia.common.util.DeviceUtil;
import cn.briletia.common.util.AppInfoUtils;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用的WebView页面，请求地址可附加公共参数
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class BaseWebViewActivity extends BaseTitleActivity implements OnClickListener {
    protected WebView webView;
    protected WebViewClient webViewClient = new PageLoadClient(this);

	protected WebViewCallback webViewCallback;
	protected ProgressBar progressBar;

	/**
	 * Read from the extra_show_dialog intent extra, true when the extra is absent.
	 */
	private boolean needLoadingDialog;
	/**
	 * Built in onCreate; appendCommonParams builds a fresh string whenever this is still empty.
	 */
	protected String commonParams;
	LoadingDialog loadingDialog;
	boolean loadingDialogShown;

	/**
	 * Makes a new dialog on each call and skips showing it once the activity is finishing.
	 */
	void showLoadingDialog() {
		if (needLoadingDialog) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelable(true);
			loadingDialog.setIcon(R.drawable.ic_update_big);
			loadingDialog.setMessage("数据加载中...");
			if (!isFinishing())
				loadingDialog.show();
		}
	}

	/**
	 * Empty input comes back unchanged; otherwise the parameters join with & or ?, e.g. page?id=1
	 * becomes page?id=1&app_name=... and page becomes page?app_name=...
	 */
	protected String appendCommonParams(String url) {
		if (!StringUtils.isEmpty(url)) {
			String temp = commonParams;
			if (StringUtils.isEmpty(temp))
				temp = buildCommonParams();
			url = url.contains("?") ? (url + "&" + temp)
					: (url + "?" + temp);
		}
		return url;
	}

	/**
	 * Values are URL-encoded as UTF-8 but keys are not; a HashMap is used, so the parameter order
	 * is not fixed.
	 */
	protected String buildCommonParams(){
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("app_name", AppInfoUtils.getAppName(this));
		pm.put("version", AppInfoUtils.getVersion(this)+"");
		pm.put("channel", AppInfoUtils.getChannel(this));
		pm.put("imei", AppInfoUtils.getImei(this));
		String imsi = AppInfoUtils.getImsi(this);
		// A missing imsi becomes an empty value, while any other null value turns into the text
		// null through the + "" concatenation below.
		pm.put("imsi", imsi== null ? "" : imsi );
		pm.put("mac_addr", DeviceUtil.getMacAddress(this)+"");
		pm.put("platform", "android");
		pm.put("system_version", Build.VERSION.RELEASE);
		SigninResp user = UserDataManager.getInstance(this).getSigninResp();
		if(user!=null){
			String username=user.username;
			String pwd=user.pwd;
			pm.put("username",username);
			pm.put("pwd",pwd);
		}

		StringBuilder param = new StringBuilder();
		for(Map.Entry<String, String> entry : pm.entrySet()){
			try {
				param.append(entry.getKey() + "=")
				.append(URLEncoder.encode(entry.getValue() + "", "UTF-8") + "&");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported by the Java platform, so this branch is not expected
				// to run.
				throw new IllegalStateException(e);
			}
		}
		String url = param.toString();
		// Drops the trailing &; the map always holds at least the platform entry, so the string is
		// not empty here.
		url = url.substring(0,url.length()- 1);
		return url;
	}

	protected WebViewCallback createWebViewCallback(){
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needLoadingDialog = getIntent().getBooleanExtra("extra_show_dialog",
				true);
		commonParams = buildCommonParams();
		View v = findViewById(R.id.progress);
		// The progress bar is optional: progressBar stays null when the layout lacks it or it is
		// another view type.
		if (v instanceof ProgressBar) {
			progressBar = (ProgressBar) v;
		}

		// Called before webView is assigned, so an override must not touch the WebView.
		webViewCallback = createWebViewCallback();

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Those two setters exist from API level 16; they stop file pages from reading other file
		// or web URLs.
		if(Build.VERSION.SDK_INT >= 16){
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webView.getSettings().setPluginState(PluginState.ON);

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebViewChromeClient(this));
		webView.setDownloadListener(new DownloadStartListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadingDialogShown = false;
		if (loadingDialog != null)
			loadingDialog.dismiss();
		webView.destroy();
	}

}
