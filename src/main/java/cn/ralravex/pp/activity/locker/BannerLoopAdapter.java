/*
 * Supplies banner image pages to a looping ViewPager. Ordinary positions inflate a fresh view on
 * each call, while the boundary pages used when the loop wraps come from two cached views, one per
 * scroll direction. setBanners replaces the list, sets the page count on every indicator and
 * notifies the pager. getCount reports at least one page, so an empty list still yields one page.
 */
package cn.ralravex.pp.activity.locker;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.pp.R;
import cn.ralravex.pp.model.JokeBanner.JokeBannerModel;
import cn.ralravex.pp.widget.loopviewpager.BoundaryViewProvider;

import java.util.ArrayList;
import java.util.List;

class BannerLoopAdapter extends PagerAdapter implements BoundaryViewProvider {
	final JokeFragment fragment;

	/**
	 * Slot 0 serves forward boundary pages and slot 1 backward ones; each slot is inflated on
	 * first use and then reused.
	 */
	private View[] recycledViews = new View[2]; // 按滚动方向复用的两个视图，避免多次inflate

	protected List<JokeBannerModel> banners;

	BannerLoopAdapter(JokeFragment fragment) {
		super();
		this.banners = new ArrayList<JokeBannerModel>();
		this.fragment = fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Out-of-range positions fall back to 0. With no banners, getCount is 1, but the size
		// check below skips position 0, so the view is returned without an image or being added to
		// the container.
		if (position < 0 || position > getCount()) {
			position = 0;
		}
		View view = View.inflate(fragment.context,
				R.layout.simple_asyncimage_view, null);
		AsyncImageView imageView = (AsyncImageView) view
				.findViewById(R.id.image);
		JokeBannerModel banner = null;
		if (position < banners.size()) {
			banner = banners.get(position);
			if (banner != null) {
				imageView.setImageUrl(banner.getImg());
			}
			fragment.setBannerClick(view, banner);
			container.addView(view);
		}
		return view;
	}

	@Override
	public Object instantiateBoundaryItem(ViewGroup container, int position,
			boolean forward) {
		int index = forward ? 0 : 1;
		View view = recycledViews[index];
		JokeBannerModel banner = null;
		if (position < banners.size()) {
			banner = banners.get(position);
		}
		// Lazily inflates the view for this direction the first time a boundary page in that
		// direction is needed.
		if (view == null) {
			recycledViews[index] = View.inflate(fragment.context,
					R.layout.simple_asyncimage_view, null);
			view = recycledViews[index];
		}
		// view由xml生成，不需要改变layoutParams
		AsyncImageView imageView = (AsyncImageView) view
				.findViewById(R.id.image);
		if (banner != null) {
			imageView.setImageUrl(banner.getImg());
		}
		fragment.setBannerClick(view, banner);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof View)
			container.removeView((View) object);
	}

	@Override
	public void destroyBoundaryItem(ViewGroup container, int position,
			boolean forward, Object object) {
		destroyItem(container, position, object);
	}

	public void setBanners(JokeBannerModel[] banners) {
		// A null array leaves the current list and indicators untouched.
		if (banners != null) {
			this.banners.clear();
			for (int i = 0; i < banners.length; i++) {
				this.banners.add(banners[i]);
			}
			for (int i = 0; i < fragment.bannerIndicators.length; i++) {
				fragment.bannerIndicators[i].setPageCount(this.banners.size());
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		int result = this.banners.size();
		// An empty list still reports one page, e.g. 0 banners gives 1 and 3 banners gives 3.
		if (result <= 0) {
			result = 1;
		}
		return result;
	}
}
