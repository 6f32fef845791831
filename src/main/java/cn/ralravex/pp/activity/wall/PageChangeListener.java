package cn.ralravex.pp.activity.wall;

import android.support.v4.view.bp;

class PageChangeListener implements bp{

	final InviteActivity activity; 
    PageChangeListener(InviteActivity activity2) {
    	activity = activity2;
    }
	@Override
	public void a(int position) {
		activity.indicator.setCurrentPage(position);
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {

	}

	@Override
	public void b(int state) {
		// This only acts when b() is above 1. Any queued pageRunnable is removed first, so at most
		// one is pending, and it is re-posted only in state 0.
		if(activity.bannerAdapter != null && activity.bannerAdapter.b() > 1){
			activity.handler.removeCallbacks(activity.pageRunnable);
			
			//auto scroll once the pager is idle
			if(state == 0){
		        activity.handler.postDelayed(activity.pageRunnable, 5000L);
			}
		}
	}
}
