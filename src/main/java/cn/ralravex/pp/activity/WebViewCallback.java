/*
 * Hooks a screen can give BaseWebViewActivity. PageLoadClient and WebViewChromeClient forward URL
 * loading, page start, page finish and title events to it.
 */
package cn.ralravex.pp.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewCallback {
    /**
     * Returning true stops PageLoadClient from loading the URL itself.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap bitmap);

    void onReceivedTitle(WebView webView, String title);
}
