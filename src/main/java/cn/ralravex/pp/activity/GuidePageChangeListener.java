/*
 * Keeps the guide indicator in step with the pager. Pages within the indicator's page count show
 * it at that page, and later pages hide it.
 */
package cn.ralravex.pp.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int index) {
        if(index < 0)
            index = 0;
        // For example, with a 3-page indicator, index 2 shows position 2, while index 3 hides the
        // indicator. A negative index is first clamped to 0.
        if(index < activity.indicator.getPageCount()) {
            activity.indicator.setVisibility(View.VISIBLE);
            activity.indicator.setCurrentPage(index);
        }else{
            activity.indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
