package cn.ralravex.pp.activity.wall;

import android.support.v4.app.Fragment;
import android.support.v4.app.r;
import android.support.v4.app.z;

class RecordesPagerAdapter extends z{
    
    final RecordesActivity activity;
    
    public RecordesPagerAdapter(RecordesActivity activity2, r fm) {
        super(fm);
        activity = activity2;
    }

    @Override
    public Fragment a(int position) {
        return activity.getFragment(position);
    }

    @Override
    public int b() {
        // The page count follows the fragments array, and a(position) reads pages from the same
        // activity, so the two must stay in step.
        return activity.fragments.length;
    }
}
