package cn.ralravex.pp.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewCallback {
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageFinished(WebView app, String url);

    void onPageStarted(WebView app, String url, Bitmap bitmap);

    void onReceivedTitle(WebView webView, String title);
}
