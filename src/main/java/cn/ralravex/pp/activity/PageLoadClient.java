package cn.ralravex.pp.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadClient extends WebViewClient {
	final BaseWebViewActivity activity;

	PageLoadClient(BaseWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView app, String url) {
			if (activity.progressBar != null) {
				activity.progressBar.setVisibility(View.GONE);
			}
			if (activity.webViewCallback != null) {
				activity.webViewCallback.onPageFinished(app, url);
			}
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			activity.loadingDialogShown = false;
		}

    @Override
		public void onPageStarted(WebView app, String url, Bitmap bitmap) {
			if (activity.progressBar != null) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}

			if (activity.webViewCallback != null) {
				activity.webViewCallback.onPageStarted(app, url, bitmap);
			}

			if (!activity.loadingDialogShown) {
				activity.showLoadingDialog();
				activity.loadingDialogShown = true;
			}
		}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (activity.webViewCallback != null && activity.webViewCallback
                    .shouldOverrideUrlLoading(view, url))
                return true;
            activity.webView.loadUrl(url);
            return true;
        }
	}
