/*
 * Checks a Future every 50 ms on the activity's handler until it is done. Then it swaps the
 * progress bar for the app list, adds a "select all" header (checked when currentInfo is null) and
 * attaches a new ShotCutAppAdapter.
 */
package cn.ralravex.pp.activity.locker;

import android.view.View;

import cn.ralravex.pp.R;

import java.util.concurrent.Future;

class ShotCutLoadChecker implements Runnable {

        final ShotCutActivity activity;
        final Future future;

        ShotCutLoadChecker(ShotCutActivity activity, Future future) {
            this.activity = activity;
            this.future = future;
        }

        @Override
        public void run() {
            if (future.isDone()) {
                activity.progressBar.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
                View selectAll = View.inflate(activity, R.layout.item_shotcut_header, null);
                if (activity.currentInfo == null) {
                    selectAll.findViewById(R.id.iv_selected).setVisibility(View.VISIBLE);
                }
                // The header is added before setAdapter, so it takes list position 0 and shifts
                // every app row down by one.
                activity.listView.addHeaderView(
                        selectAll);
                ShotCutAppAdapter adapter = new ShotCutAppAdapter(activity);
                activity.listView.setAdapter(adapter);
                // Clears any pending post so the check stops repeating once the list is shown.
                activity.handler.removeCallbacks(this);
            }else{
                activity.handler.postDelayed(this,50);
            }
        }

    }
