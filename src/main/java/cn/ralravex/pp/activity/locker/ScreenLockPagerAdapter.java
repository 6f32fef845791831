package cn.ralravex.pp.activity.locker;

import android.support.v4.app.Fragment;
import android.support.v4.app.r;
import android.support.v4.app.z;

class ScreenLockPagerAdapter extends z {

        final ScreenLockActivity activity;

        public ScreenLockPagerAdapter(ScreenLockActivity activity, r fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public Fragment a(int position) {
            return activity.getFragment(position);
        }

        @Override
        public int b() {
            return activity.fragments.length;
        }
    }
