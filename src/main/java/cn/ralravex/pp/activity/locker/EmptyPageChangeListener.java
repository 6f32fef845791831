package cn.ralravex.pp.activity.locker;

import android.support.v4.view.ViewPager;

/**
 * No-op base class. Subclasses override only the callbacks they need and share its fragment field.
 */
class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {
	final JokeFragment fragment;

	EmptyPageChangeListener(JokeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}
}
