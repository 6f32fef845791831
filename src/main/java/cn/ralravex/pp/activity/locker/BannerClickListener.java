/*
 * Opens a banner's target when its view is tapped, passing the banner's type and URL to the
 * fragment's handleAction with an empty third argument; a null banner does nothing.
 */
package cn.ralravex.pp.activity.locker;

import android.view.View;

import cn.ralravex.pp.model.JokeBanner.JokeBannerModel;

class BannerClickListener implements View.OnClickListener {
	final JokeFragment fragment;
	final JokeBannerModel banner;

	BannerClickListener(JokeFragment fragment, JokeBannerModel banner) {
		this.fragment = fragment;
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		if (banner != null) {
			fragment.handleAction(banner.getType(), banner.getUrl(), "");
		}
	}
}
