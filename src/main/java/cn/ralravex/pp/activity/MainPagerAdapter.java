/*
 * Backs the main pager with the fragments the activity returns for each position. The page count
 * is the length of the activity's fragments array, and fragment creation stays in the activity's
 * getFragment.
 */
package cn.ralravex.pp.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MainPagerAdapter extends FragmentPagerAdapter {
	final MainActivity activity;

	public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return activity.getFragment(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.length;
	}
}
