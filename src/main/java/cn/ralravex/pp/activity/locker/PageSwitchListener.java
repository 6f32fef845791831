/*
 * Keeps one banner's indicator in step with its pager and pauses auto-scroll while the user drags.
 * Any scroll-state change removes the pending runnable, and reaching idle posts it again after
 * 5000 ms, so a manual swipe restarts the delay. Banners with one page or fewer are left alone.
 */
package cn.ralravex.pp.activity.locker;

import android.support.v4.view.ViewPager;

// 页面切换响应函数
class PageSwitchListener extends EmptyPageChangeListener {
	final int index;

	PageSwitchListener(JokeFragment fragment, int index) {
		super(fragment);
		this.index = index;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.bannerIndicators[index].setCurrentPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 手动滑动时暂停banner循环
		if (fragment.bannerAdapters[index] != null && fragment.bannerAdapters[index].getCount() > 1) {
			fragment.handler.removeCallbacks(fragment.bannerRunnables[index]);
			// 滑动停止后重新循环
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				fragment.handler.postDelayed(fragment.bannerRunnables[index], 5000L);
			}
		}
	}
}
