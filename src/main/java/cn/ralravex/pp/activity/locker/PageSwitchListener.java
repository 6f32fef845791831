package cn.ralravex.pp.activity.locker;

import android.support.v4.view.ViewPager;

// 页面切换响应函数
class PageSwitchListener extends EmptyPageChangeListener {
	/**
	 * index picks the banner indicator, adapter and runnable that this listener drives.
	 */
	final int index;
	final JokeFragment activity2;

	PageSwitchListener(JokeFragment activity, int index) {
		super(activity);
		this.activity2 = activity;
		this.index = index;
	}

	@Override
	public void onPageSelected(int arg0) {
		activity2.bannerIndicators[index].setCurrentPage(arg0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// 手动滑动时暂停banner循环
		if (activity2.bannerAdapters[index] != null && activity2.bannerAdapters[index].getCount() > 1) {
			// Removing first keeps at most one pending auto-scroll. A new 5-second post is made
			// only when the drag settles to idle.
			activity2.handler.removeCallbacks(activity2.bannerRunnables[index]);
			// 滑动停止后重新循环
			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
				activity2.handler.postDelayed(activity2.bannerRunnables[index], 5000L);
			}
		}
	}
}
