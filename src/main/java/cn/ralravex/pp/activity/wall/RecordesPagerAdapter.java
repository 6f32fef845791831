package cn.ralravex.pp.activity.wall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class RecordesPagerAdapter extends FragmentPagerAdapter{
    
    final RecordesActivity activity;
    
    public RecordesPagerAdapter(RecordesActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.getFragment(position);
    }

    @Override
    public int getCount() {
        // The page count follows the fragments array, and getItem(position) reads pages from the same
        // activity, so the two must stay in step.
        return activity.fragments.length;
    }
}
