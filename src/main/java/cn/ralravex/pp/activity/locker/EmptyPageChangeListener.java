package cn.ralravex.pp.activity.locker;

import android.support.v4.view.ViewPager;

/**
 * No-op base class. Subclasses override only the callbacks they need and share its activity field.
 */
class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {
	final JokeFragment activity;

	EmptyPageChangeListener(JokeFragment activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}
}
