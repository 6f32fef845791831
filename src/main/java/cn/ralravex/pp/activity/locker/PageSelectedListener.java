/*
 * When the outer pager lands on a page, records it as current, selects its tab and calls its
 * load-more helper. If that page's queue is empty, it shows the refresh indicator and starts a
 * refresh.
 */
package cn.ralravex.pp.activity.locker;

// 頁面切換響應函數
class PageSelectedListener extends EmptyPageChangeListener {

	PageSelectedListener(JokeFragment fragment) {
		super(fragment);
	}

	@Override
	public void onPageSelected(int position) {
		fragment.currentIndex = position;
		fragment.selectTab(position);
		fragment.loadMoreHelpers[position].loadMore(Integer.MAX_VALUE, 30);
		// 如果沒數據就刷
		if (fragment.insertQueues[position].isEmpty()) {
			fragment.refreshLists[position].setRefreshing();
			fragment.onRefresh(fragment.refreshLists[position]);
		}
	}
}
