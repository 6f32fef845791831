package cn.ralravex.pp.activity.wall;

import android.support.v4.view.bp;

class RecordesPageChangeListener implements bp {
    final RecordesActivity activity;
    RecordesPageChangeListener(RecordesActivity activity2) {
    	activity = activity2;
    }
	@Override
	public void a(int position) {
		// The tab follows the reported position; the other two callbacks do nothing.
		activity.selectTab(position);
	}
	@Override
	public void a(int position, float offset, int offsetPixels) {
		
	}
	@Override
	public void b(int state) {
		
	}
}
