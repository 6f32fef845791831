/*
 * Forwards the page title the web view reports to the activity's webViewCallback, when one is set,
 * after the default WebChromeClient handling.
 */
package cn.ralravex.pp.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {
	final BaseWebViewActivity activity;

	WebViewChromeClient(BaseWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
			super.onReceivedTitle(webView, title);
			if (activity.webViewCallback != null) {
				activity.webViewCallback.onReceivedTitle(webView, title);
			}
		}
}
