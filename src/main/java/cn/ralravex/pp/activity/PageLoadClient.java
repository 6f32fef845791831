/*
 * Drives the web activity's loading UI from page events. A page start shows the progress bar and,
 * once per load, the loading dialog. A page finish hides both and resets the flag. Each event is
 * first passed to webViewCallback when one is set.
 */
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
	public void onPageFinished(WebView view, String url) {
			if (activity.progressBar != null) {
				activity.progressBar.setVisibility(View.GONE);
			}
			if (activity.webViewCallback != null) {
				activity.webViewCallback.onPageFinished(view, url);
			}
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			// The flag is reset here, so the next page start shows the dialog again.
			activity.loadingDialogShown = false;
		}

    @Override
		public void onPageStarted(WebView view, String url, Bitmap bitmap) {
			if (activity.progressBar != null) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}

			if (activity.webViewCallback != null) {
				activity.webViewCallback.onPageStarted(view, url, bitmap);
			}

			// The flag stops a second dialog when another page starts before the first finishes.
			if (!activity.loadingDialogShown) {
				activity.showLoadingDialog();
				activity.loadingDialogShown = true;
			}
		}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The callback claims a URL by returning true. Otherwise the URL is loaded in the same
            // web view, and true is still returned because this code started that load.
            if (activity.webViewCallback != null && activity.webViewCallback
                    .shouldOverrideUrlLoading(view, url))
                return true;
            activity.webView.loadUrl(url);
            return true;
        }
	}
