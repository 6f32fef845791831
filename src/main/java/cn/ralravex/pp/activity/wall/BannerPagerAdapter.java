/*
 * Supplies banner image pages to a looping pager in InviteActivity. setBanners replaces the list,
 * updates the activity's page indicator and notifies the pager. getCount reports at least one
 * page, so the pager never sees an empty adapter. Regular pages inflate a fresh view for each
 * position, while the two boundary pages of the loop reuse cached views: one for the first edge
 * and one for the last. Each bound view gets its image URL from its banner and a click handler
 * through the activity's bindBannerClick.
 */
package cn.ralravex.pp.activity.wall;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.pp.R;
import cn.ralravex.pp.model.BannerList.Banner;
import cn.ralravex.pp.widget.loopviewpager.BoundaryViewProvider;

import java.util.ArrayList;
import java.util.List;

class BannerPagerAdapter extends PagerAdapter implements BoundaryViewProvider{
    /**
     * Slot 0 holds the view for the first boundary and slot 1 the view for the last. Each is
     * inflated on first use and then kept for the adapter's lifetime.
     */
    private View[] recycledViews = new View[2];
    protected List<Banner> banners = new ArrayList<Banner>();
    
    final InviteActivity activity;
    
    BannerPagerAdapter(InviteActivity activity) {
    	this.activity = activity;
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View objects are removed. This matches instantiateItem and instantiateBoundaryItem,
        // which both return Views.
        if(object instanceof View){
            container.removeView((View)object);
        }
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Negative positions and positions above getCount() are treated as 0.
        if(position < 0 || position > getCount()){
            position = 0;
        }
        View view = View.inflate(activity, R.layout.simple_asyncimage_view, null);
        AsyncImageView image = (AsyncImageView)view.findViewById(R.id.image);
        // With no banners, getCount() is still 1, so position 0 gets a view that is returned but never
        // bound or added to the container.
        if (position < banners.size()) {
            Banner banner = banners.get(position);
            if(banner != null){
                image.setImageUrl(banner.getImg());
            }
            // bindBannerClick is called even when the list entry is null.
            activity.bindBannerClick(view, banner);
            container.addView(view);
        }
        return view;
    }
    
    // Boundary pages of the loop reuse one of two cached views.
    @Override
    public Object instantiateBoundaryItem(ViewGroup container, int outPosition, boolean isFirst) {
        int index = isFirst ? 0: 1;
        View view = recycledViews[index];
        int initPosition = outPosition;
        Banner banner = null;
        // outPosition is used directly as a banner index. At or past the end of the list, no
        // banner is found, setImageUrl is skipped, so a reused view keeps its earlier image, and
        // bindBannerClick receives null.
        if(initPosition < banners.size()){
            banner = banners.get(initPosition);
        }
        if(view == null){
            recycledViews[index] = View.inflate(activity, R.layout.simple_asyncimage_view, null);
            view = recycledViews[index];
        }
        AsyncImageView image = (AsyncImageView)view.findViewById(R.id.image);
        if(banner != null){
            image.setImageUrl(banner.getImg());
        }
        activity.bindBannerClick(view, banner);
        // destroyBoundaryItem removes this view again through destroyItem.
        container.addView(view);
        return view;
    }
    
    @Override
    public void destroyBoundaryItem(ViewGroup container, int outPosition, boolean isFirst, Object object) {
        destroyItem(container, outPosition, object);
    }
    
    public void setBanners(Banner[] banners){
    	// A null array is ignored and the old list stays. The indicator gets the real count, which
    	// may be 0, before notifyDataSetChanged() runs.
    	if(banners != null){
	        this.banners.clear();
	        for(int i=0;i<banners.length;i++){
	            this.banners.add(banners[i]);
	        }
	        activity.pageIndicator.setPageCount(this.banners.size());
	        notifyDataSetChanged();
    	}
    }
    
    @Override
    public boolean isViewFromObject(View child, Object object) {
        // Pages are matched by identity, because each item object returned by this adapter is the
        // page View itself.
        return child == object;
    }
    
    @Override
    public int getCount() {
        int size = banners.size();
        // Example: three banners give a count of 3, and an empty list gives 1.
        return size > 0 ? size : 1;
    }
}
