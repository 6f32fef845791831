/*
 * Loads every navigated URL in the same WebView and shows the container's shared progressBar from
 * page start to page finish.
 */
package cn.ralravex.pp.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the offer wall's pages in its WebView and shows the progress bar while one loads.
 */
class OfferWallWebViewClient extends WebViewClient {

	final OfferWallContainer container;

	OfferWallWebViewClient(OfferWallContainer container) {
		this.container = container;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loadUrl marks the link as handled, keeping it in this WebView.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		container.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		container.progressBar.setVisibility(View.GONE);
	}
}
