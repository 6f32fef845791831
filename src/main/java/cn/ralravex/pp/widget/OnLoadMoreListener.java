/*
 * Callback through which LoadMoreHelper asks for the next page.
 */
package cn.ralravex.pp.widget;

public interface OnLoadMoreListener {
	/**
	 * position is the number of items in the list, the place where a loaded page goes.
	 */
	public void onLoadMore(StatefulItemView view, int position);
}
