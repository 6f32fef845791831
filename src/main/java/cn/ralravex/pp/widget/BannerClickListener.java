/*
 * Click listener bound to one banner; a click on its view hands that same banner to the
 * container's onBannerClick.
 */
package cn.ralravex.pp.widget;

import android.view.View;

import cn.ralravex.pp.model.BannerList.Banner;

class BannerClickListener implements View.OnClickListener {

	final OfferWallContainer container;
	final Banner banner;

	BannerClickListener(OfferWallContainer container, Banner banner) {
		this.container = container;
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		container.onBannerClick(banner);
	}
}
