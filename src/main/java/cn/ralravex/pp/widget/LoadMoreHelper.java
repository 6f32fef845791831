/*
 * Ties a ListView, its adapter and a footer together. Scrolling to the end or clicking the footer
 * asks the listener for the next page. The caller adds the results through insertItems or
 * appendItems, which edit the source's list and notify the adapter, and loadMore re-arms the
 * footer afterwards. The footer's state is the gate: idle allows requests and no-more stops them.
 */
package cn.ralravex.pp.widget;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Load-more paging of a ListView: a footer that asks the load listener for the next page when it
 * is clicked or scrolled into view. Loading stops ("no more") once the list holds max items or a
 * page came back shorter than pageSize; loadMore(max, pageSize) makes the footer ready again.
 */
public class LoadMoreHelper implements AbsListView.OnScrollListener, View.OnClickListener {

	private final ListView listView;
	private LoadMoreFooter footer;
	private BaseAdapter adapter;
	private ItemSource source;
	private OnLoadMoreListener loadListener;
	private AbsListView.OnScrollListener scrollListener;
	private int max = Integer.MAX_VALUE;
	private int pageSize;

	public LoadMoreHelper(ListView listView) {
		this.listView = listView;
		// The footer is created here but only attached to the list by setFooter, which also wires
		// its click listener.
		footer = new LoadMoreFooter(listView.getContext());
		// The helper takes the list's single scroll listener slot; other listeners go through
		// setScrollListener and are forwarded.
		listView.setOnScrollListener(this);
	}

	public LoadMoreFooter getFooter() {
		return footer;
	}

	public void setFooter(LoadMoreFooter footer) {
		// Removes the footer in use first, so calling setFooter again still leaves one footer.
		listView.removeFooterView(this.footer);
		this.footer = footer;
		listView.addFooterView(footer);
		footer.setOnClickListener(this);
	}

	/**
	 * The bound makes the adapter that gets notified and the source whose list is edited the same
	 * object.
	 */
	public <T extends BaseAdapter & ItemSource> void setAdapter(T adapter) {
		this.adapter = adapter;
		this.source = adapter;
		listView.setAdapter(adapter);
	}

	public void setLoadListener(OnLoadMoreListener loadListener) {
		this.loadListener = loadListener;
	}

	public void setLimit(int max, int pageSize) {
		this.max = max;
		this.pageSize = pageSize;
	}

	public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public List getItems() {
		return source == null ? null : source.getItems();
	}

	/** Ends the running load: the footer is ready for the next page unless max is reached. */
	public void loadMore(int max, int pageSize) {
		setLimit(max, pageSize);
		footer.setBusy(false);
		// With max 50, 20 items make the footer idle again and 50 items mark it no-more.
		footer.setState(size() < max ? StatefulItemView.STATE_IDLE : StatefulItemView.STATE_NO_MORE);
	}

	/** Puts a loaded page at index; a page shorter than pageSize is the last one. */
	@SuppressWarnings("unchecked")
	public void insertItems(int index, List items) {
		// The index is clamped to 0..size, so -1 inserts at the front and 99 on a 20-item list
		// appends.
		getItems().addAll(Math.min(Math.max(index, 0), size()), items);
		if (items.size() < pageSize) {
			footer.setState(StatefulItemView.STATE_NO_MORE);
		}
		changed();
	}

	@SuppressWarnings("unchecked")
	public void appendItems(List items) {
		getItems().addAll(items);
		changed();
	}

	private void changed() {
		// max defaults to Integer.MAX_VALUE, so without a limit only insertItems' short-page check
		// ends loading.
		if (size() >= max) {
			footer.setState(StatefulItemView.STATE_NO_MORE);
		}
		adapter.notifyDataSetChanged();
	}

	private int size() {
		List items = getItems();
		return items == null ? 0 : items.size();
	}

	/** Asks for the next page when the footer is ready and the list is neither empty nor full. */
	private void requestMore() {
		// Scroll callbacks arrive often while the footer shows, and the helper never marks the
		// footer busy itself, so it is the listener setting it busy or loading that holds off
		// repeated requests.
		if (loadListener != null && footer.getState() == StatefulItemView.STATE_IDLE && !footer.isBusy()
				&& size() > 0 && size() < max) {
			loadListener.onLoadMore(footer, size());
		}
	}

	@Override
	public void onClick(View v) {
		requestMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// True when the last adapter row, the footer included, is on screen: 20 items plus the
		// footer make 21 rows, so first 15 with 6 visible asks.
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			requestMore();
		}
	}
}
