/*
 * Keeps the dots on the page the pager reports and restarts the 5-second auto-scroll timer
 * whenever scrolling stops.
 */
package cn.ralravex.pp.widget;

import android.support.v4.view.ViewPager;

/**
 * Moves the indicator with the banner, and pauses the auto scroll while the user drags.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	final OfferWallContainer container;

	PageChangeListener(OfferWallContainer container) {
		this.container = container;
	}

	@Override
	public void onPageSelected(int position) {
		container.indicator.setCurrentPage(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (container.adapter != null && container.adapter.getCount() > 1) {
			// Every scroll state clears the pending tick, so a drag or the task's own scroll never
			// leaves two ticks queued; only the return to idle posts a fresh 5-second wait.
			container.handler.removeCallbacks(container.autoScrollTask);
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				container.handler.postDelayed(container.autoScrollTask, 5000L);
			}
		}
	}
}
