/*
 * Serves the guide activity's fixed array of page views to a ViewPager. Each view is added to the
 * container when instantiated and removed when destroyed. The view itself is the page key, so
 * isViewFromObject compares by identity.
 */
package cn.ralravex.pp.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class GuidePagerAdapter extends PagerAdapter {
    final GuideActivity activity;

    GuidePagerAdapter(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        // A negative position falls back to the first page.
        if(position < 0 || position > activity.pages.length)
            position = 0;
        container.addView(activity.pages[position]);
        return activity.pages[position] ;
    }
    @Override
    public void destroyItem(ViewGroup container, int position,Object object){
        if(object instanceof View)
            container.removeView((View)object);
    }
    @Override
    public boolean isViewFromObject(View view , Object object){

        return view == object;
    }
    @Override
    public int getCount(){
        return activity.pages.length;
    }
}
