/*
 * Supplies the offer wall's banner images to a looping pager, one page per banner. Regular pages
 * get a freshly inflated view, while the first and last boundary pages reuse one of two cached
 * views, rebound to the current position each time. setBanners replaces the list, updates the
 * container's indicator, then notifies the pager.
 */
package cn.ralravex.pp.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.pp.R;
import cn.ralravex.pp.model.BannerList.Banner;
import cn.ralravex.pp.widget.loopviewpager.BoundaryViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer wall's banner pages, one image each; the two boundary pages of the loop reuse two
 * cached views. getCount never drops below 1.
 */
class BannerPagerAdapter extends PagerAdapter implements BoundaryViewProvider {

	private View[] recycledViews = new View[2];
	protected List<Banner> banners = new ArrayList<Banner>();

	final OfferWallContainer container;

	BannerPagerAdapter(OfferWallContainer container) {
		this.container = container;
	}

	private View bind(View view, int position) {
		// An out-of-range position gives a null banner, so the image is left as is but the click
		// binding still runs with null.
		Banner banner = position < banners.size() ? banners.get(position) : null;
		if (banner != null) {
			((AsyncImageView) view.findViewById(R.id.image)).setImageUrl(banner.getImg());
		}
		container.bindBannerClick(view, banner);
		return view;
	}

	@Override
	public Object instantiateItem(ViewGroup parent, int position) {
		View view = View.inflate(container.context, R.layout.simple_asyncimage_view, null);
		// With no banners getCount still reports 1, so position 0 gets a view that is returned but
		// never bound or added.
		if (position < banners.size()) {
			parent.addView(bind(view, position));
		}
		return view;
	}

	@Override
	public Object instantiateBoundaryItem(ViewGroup parent, int position, boolean isFirst) {
		// Slot 0 caches the first boundary's view and slot 1 the last's, each inflated once.
		int index = isFirst ? 0 : 1;
		if (recycledViews[index] == null) {
			recycledViews[index] = View.inflate(container.context, R.layout.simple_asyncimage_view, null);
		}
		parent.addView(bind(recycledViews[index], position));
		return recycledViews[index];
	}

	@Override
	public void destroyItem(ViewGroup parent, int position, Object object) {
		if (object instanceof View) {
			parent.removeView((View) object);
		}
	}

	@Override
	public void destroyBoundaryItem(ViewGroup parent, int position, boolean isFirst, Object object) {
		destroyItem(parent, position, object);
	}

	/** A null list keeps the old banners. */
	public void setBanners(List<Banner> banners) {
		if (banners != null) {
			this.banners.clear();
			this.banners.addAll(banners);
			// The indicator counts real banners, which can be 0 while getCount reports 1.
			container.indicator.setPageCount(this.banners.size());
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each item object is its page view, so identity comparison is enough.
		return view == object;
	}

	@Override
	public int getCount() {
		return Math.max(banners.size(), 1);
	}
}
