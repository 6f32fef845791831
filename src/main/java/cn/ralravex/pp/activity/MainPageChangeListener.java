/*
 * On each main-pager page change, gets that page's fragment from the activity. It calls onShow for
 * title fragments and refresh for Refreshable ones. Landing on page 0 while the activity's
 * isActive returns false also calls showBonusIfAvailable.
 */
package cn.ralravex.pp.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.ralravex.pp.activity.callback.Refreshable;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	MainPageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int page) {
		if (page == 0 && !activity.isActive()) {
			activity.showBonusIfAvailable();
		}
		Fragment fragment = activity.getFragment(page);
		if (fragment instanceof BaseTitleFragment) {
			((BaseTitleFragment) fragment).onShow();
		}
		// A fragment that is both kinds gets onShow before refresh.
		if (fragment instanceof Refreshable) {
			((Refreshable) fragment).refresh();
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
