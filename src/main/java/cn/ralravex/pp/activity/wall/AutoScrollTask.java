package cn.ralravex.pp.activity.wall;

class AutoScrollTask implements Runnable {

	final InviteActivity activity;
	AutoScrollTask(InviteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
	    if(activity.bannerAdapter.getCount() > 1){
	        activity.pager.showNextPage();
	        // The task reschedules itself every 5 seconds for as long as getCount() stays above 1.
	        activity.handler.postDelayed(activity.pageRunnable, 5000L);
	    }
	}
}
