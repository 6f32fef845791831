/*
 * Ignores a download's user agent, headers, type and length and passes only its URL, with the
 * container's context, to ApkInstaller.install.
 */
package cn.ralravex.pp.widget;

import android.webkit.DownloadListener;

import cn.briletia.common.util.ApkInstaller;

/**
 * A download link in the offer wall's page installs the APK.
 */
class WebDownloadListener implements DownloadListener {

	final OfferWallContainer container;

	WebDownloadListener(OfferWallContainer container) {
		this.container = container;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		ApkInstaller.install(container.context, url);
	}
}
