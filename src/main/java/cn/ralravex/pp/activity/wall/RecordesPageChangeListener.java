/*
 * Keeps RecordesActivity's tabs in step with the pager: each page selection calls selectTab with
 * the same index. Scrolling and scroll-state changes are ignored.
 */
package cn.ralravex.pp.activity.wall;

import android.support.v4.view.ViewPager;

class RecordesPageChangeListener implements ViewPager.OnPageChangeListener {
    final RecordesActivity activity;
    RecordesPageChangeListener(RecordesActivity activity) {
    	this.activity = activity;
    }
	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
	}
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}
