/*
 * Without it, LoopViewPager asks the adapter's ordinary instantiateItem for a copy too, so one
 * real position is built for two pages at once.
 */
package cn.ralravex.pp.widget.loopviewpager;

import android.view.ViewGroup;

/**
 * The adapter of a LoopViewPager gives the views of the two wrap-around pages here: the copy of
 * the first page that follows the last (isFirst true) and the copy of the last page before the
 * first (isFirst false). position is the real page the copy shows.
 */
public interface BoundaryViewProvider {
	public Object instantiateBoundaryItem(ViewGroup container, int position, boolean isFirst);

	public void destroyBoundaryItem(ViewGroup container, int position, boolean isFirst, Object object);
}
