/*
 * Pages a fixed array of views: instantiateItem adds the view for a position to the container and
 * returns it as the page key, so isViewFromObject can compare by identity and destroyItem can
 * remove it.
 */
package cn.ralravex.pp.activity.locker;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class JokePagerAdapter extends PagerAdapter {

	/**
	 * One view per page, with a count of views.length. Each view can be in the container only
	 * once, so the array must not hold the same view twice.
	 */
	private View[] views;

	final JokeFragment fragment;

	public JokePagerAdapter(JokeFragment fragment, View[] views) {
		super();
		this.fragment = fragment;
		this.views = views;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views[position]);
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return views.length;
	}
}
