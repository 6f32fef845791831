package cn.ralravex.pp.activity.wall;

import android.support.v4.app.Fragment;

class TaskPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final TaskListActivity activity;

    TaskPagerAdapter(TaskListActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    /**
     * Page index maps one-to-one onto the activity's fragments list. getCount() returns that list's size,
     * so the two must stay in step.
     */
    @Override
    public Fragment getItem(int index) {
        return (Fragment) activity.fragments.get(index);
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }
}
