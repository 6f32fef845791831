/*
 * Reloads the screen-lock activity's data each time the pager settles on page 0 by calling its
 * loadData. Other pages and all scroll callbacks do nothing.
 */
package cn.ralravex.pp.activity.locker;

import android.support.v4.view.ViewPager;

class ScreenLockPageListener implements ViewPager.OnPageChangeListener {

        final ScreenLockActivity activity;

        ScreenLockPageListener(ScreenLockActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                activity.loadData();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
