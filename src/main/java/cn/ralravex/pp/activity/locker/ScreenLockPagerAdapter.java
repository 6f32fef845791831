/*
 * Supplies the screen-lock pager's pages from the activity: the count is the length of
 * activity.fragments, and each page comes from activity.getFragment. FragmentPagerAdapter asks
 * getItem only for positions that have no fragment in the FragmentManager yet.
 */
package cn.ralravex.pp.activity.locker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ScreenLockPagerAdapter extends FragmentPagerAdapter {

        final ScreenLockActivity activity;

        public ScreenLockPagerAdapter(ScreenLockActivity activity, FragmentManager fm) {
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
