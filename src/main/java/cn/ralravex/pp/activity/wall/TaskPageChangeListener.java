/*
 * Keeps the task list activity's tab selection in step with the view pager. Selecting page 0 or 1
 * selects the matching tab, and any other index is ignored.
 */
package cn.ralravex.pp.activity.wall;

import android.support.v4.view.ViewPager;

class TaskPageChangeListener implements ViewPager.OnPageChangeListener {

    final TaskListActivity activity;

    TaskPageChangeListener(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0 || position == 1) {
            activity.selectTab(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
