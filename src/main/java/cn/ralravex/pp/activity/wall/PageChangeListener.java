package cn.ralravex.pp.activity.wall;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final InviteActivity activity; 
    PageChangeListener(InviteActivity activity) {
    	this.activity = activity;
    }
	@Override
	public void onPageSelected(int position) {
		activity.pageIndicator.setCurrentPage(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// This only acts when getCount() is above 1. Any queued pageRunnable is removed first, so at most
		// one is pending, and it is re-posted only in state 0.
		if(activity.bannerAdapter != null && activity.bannerAdapter.getCount() > 1){
			activity.handler.removeCallbacks(activity.pageRunnable);
			
			//auto scroll once the pager is idle
			if(state == 0){
		        activity.handler.postDelayed(activity.pageRunnable, 5000L);
			}
		}
	}
}
