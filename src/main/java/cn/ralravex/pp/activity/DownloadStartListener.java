/*
 * Hands every download the web view starts to ApkInstaller.install with just the URL. The user
 * agent, headers, mime type and length are ignored.
 */
package cn.ralravex.pp.activity;

import android.webkit.DownloadListener;

import cn.briletia.common.util.ApkInstaller;

class DownloadStartListener implements DownloadListener {
	final BaseWebViewActivity activity;

	DownloadStartListener(BaseWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
		ApkInstaller.install(activity, url);

	}
}
