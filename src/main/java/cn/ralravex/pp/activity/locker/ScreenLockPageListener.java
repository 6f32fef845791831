package cn.ralravex.pp.activity.locker;

import android.support.v4.view.bp;

class ScreenLockPageListener implements bp {

        final ScreenLockActivity activity;

        ScreenLockPageListener(ScreenLockActivity activity) {
            this.activity = activity;
        }

        @Override
        public void a(int state) {
            if (state == 0) {
                activity.loadData();
            }
        }

        @Override
        public void a(int arg0, float arg1, int arg2) {

        }

        @Override
        public void b(int arg0) {

        }
    }
