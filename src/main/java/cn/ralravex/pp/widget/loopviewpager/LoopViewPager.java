/*
 * Wraps the caller's adapter in LoopAdapter, which adds the two copy pages and maps each pager
 * position to a real page with toReal. It also listens to itself through LoopListener, which maps
 * positions for the caller's listener and leaves a copy page when scrolling goes idle. The
 * superclass only ever sees LoopAdapter; realAdapter keeps the caller's one.
 */
package cn.ralravex.pp.widget.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Endless ViewPager: with n > 1 pages it holds n + 2, the real ones between a copy of the last
 * (in front) and a copy of the first (behind), and jumps from a copy to its real page once the
 * scroll settles, so paging past the last page shows the first and back. setCurrentItem and the
 * page change listener use real page numbers. The adapter gives the copies' views when it is a
 * BoundaryViewProvider.
 */
public class LoopViewPager extends ViewPager {

	private PagerAdapter realAdapter;
	private OnPageChangeListener listener;
	private boolean scrollingEnabled = true;

	public LoopViewPager(Context context) {
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The superclass slot holds LoopListener for good; the overridden setOnPageChangeListener
		// only stores the caller's listener, so the position mapping cannot be bypassed.
		super.setOnPageChangeListener(new LoopListener());
	}

	private int realCount() {
		return realAdapter == null ? 0 : realAdapter.getCount();
	}

	private boolean looping() {
		return realCount() > 1;
	}

	private int toReal(int position) {
		int count = realCount();
		// With 3 pages, pager positions 0 to 4 map to 2, 0, 1, 2, 0, so the copies land on the
		// last and first pages; without looping positions pass through.
		return looping() ? (position - 1 + count) % count : position;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		realAdapter = adapter;
		// realAdapter must be set first, since every LoopAdapter method reads it.
		super.setAdapter(adapter == null ? null : new LoopAdapter());
		setCurrentItem(0);
	}

	@Override
	public void setCurrentItem(int item) {
		// Real page 2 of 3 becomes pager position 3; this jump is never animated.
		super.setCurrentItem(looping() ? item + 1 : item, false);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** Scrolls to the next page; past the last one it shows the first. */
	public void showNextPage() {
		if (realCount() > 0) {
			// Uses the raw pager position: from the last real page it scrolls onto the copy of the
			// first, and leaveBoundary then jumps to real page 0 at idle.
			super.setCurrentItem(getCurrentItem() + 1, true);
		}
	}

	public void setScrollingEnable(boolean enabled) {
		scrollingEnabled = enabled;
	}

	/** Sets how long a page change scrolls, in ms (ViewPager's scroller is private). */
	public void setScrollDuration(int duration) {
		try {
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			// Swaps in a Scroller that keeps ViewPager's interpolator but fixes the duration; the
			// private field names must match the support library's, and any failure leaves the old
			// scroller.
			scroller.set(this, new FixedDurationScroller(getContext(), (Interpolator) interpolator.get(null), duration));
		} catch (Exception e) {
			// the default scroll duration stays
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scrollingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollingEnabled && super.onTouchEvent(event);
	}

	/** Jumps from a boundary copy to the real page it shows. */
	private void leaveBoundary() {
		int position = getCurrentItem();
		// Only the copies move: with 3 pages, position 4 jumps to 1 and position 0 to 3, without
		// animation, so the visible page does not change.
		if (looping() && (position == 0 || position == realCount() + 1)) {
			super.setCurrentItem(toReal(position) + 1, false);
		}
	}

	private class LoopListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			if (listener != null) {
				// A copy maps to the page it shows, so a wrap reports the real page, and the later
				// jump off the copy reports the same number again.
				listener.onPageSelected(toReal(position));
			}
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			if (listener != null) {
				listener.onPageScrolled(toReal(position), offset, offsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The jump off a copy happens before the caller hears of idle, so by then the pager
			// already sits on a real page.
			if (state == SCROLL_STATE_IDLE) {
				leaveBoundary();
			}
			if (listener != null) {
				listener.onPageScrollStateChanged(state);
			}
		}
	}

	private class LoopAdapter extends PagerAdapter {
		private boolean isBoundary(int position) {
			return looping() && (position == 0 || position == realCount() + 1);
		}

		@Override
		public int getCount() {
			// One page or none means no copies, so a single page neither loops nor scrolls past
			// itself.
			return looping() ? realCount() + 2 : realCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (isBoundary(position) && realAdapter instanceof BoundaryViewProvider) {
				// isFirst is true for the copy at the end, which shows page 0; the copy at
				// position 0 passes false with the last page's index.
				return ((BoundaryViewProvider) realAdapter).instantiateBoundaryItem(container, toReal(position), position != 0);
			}
			return realAdapter.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (isBoundary(position) && realAdapter instanceof BoundaryViewProvider) {
				((BoundaryViewProvider) realAdapter).destroyBoundaryItem(container, toReal(position), position != 0, object);
			} else {
				realAdapter.destroyItem(container, toReal(position), object);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return realAdapter.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			realAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			realAdapter.finishUpdate(container);
		}
	}

	private static class FixedDurationScroller extends Scroller {
		private final int duration;

		FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
			super(context, interpolator);
			this.duration = duration;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
			// The duration ViewPager computes from distance and velocity is dropped for the fixed
			// one.
			super.startScroll(startX, startY, dx, dy, duration);
		}
	}
}
