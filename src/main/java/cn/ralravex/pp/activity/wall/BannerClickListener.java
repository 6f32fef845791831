/*
 * Forwards a click on a banner view to InviteActivity.handleBanner, passing the banner fixed at
 * construction, so every click on that view reports the same banner.
 */
package cn.ralravex.pp.activity.wall;

import android.view.View;

import cn.ralravex.pp.model.BannerList.Banner;

class BannerClickListener implements View.OnClickListener{
    
	final InviteActivity activity;
	final Banner banner;
	
	BannerClickListener(InviteActivity activity, Banner banner) {
		this.activity = activity;
		this.banner = banner;
	}


	@Override
	public void onClick(View v) {
		activity.handleBanner(banner);
	}
}
