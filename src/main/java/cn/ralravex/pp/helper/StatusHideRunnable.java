/*
 * Hides its view with GONE when run, so the view also gives up its layout space.
 * ShareUtil.showStatus posts it to end a status message.
 */
package cn.ralravex.pp.helper;

import android.view.View;

class StatusHideRunnable implements Runnable {
    final View view;

    StatusHideRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
