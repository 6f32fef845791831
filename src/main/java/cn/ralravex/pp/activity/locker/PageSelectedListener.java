package cn.ralravex.pp.activity.locker;

// 頁面切換響應函數
class PageSelectedListener extends EmptyPageChangeListener {
	final JokeFragment activity3;

	PageSelectedListener(JokeFragment activity) {
		super(activity);
		this.activity3 = activity;
	}

	/**
	 * A tab with an empty queue is refreshed when selected. A tab that already has items keeps
	 * them.
	 */
	@Override
	public void onPageSelected(int arg0) {
		activity3.currentIndex = arg0;
		activity3.selectTab(arg0);
		activity3.loadMoreHelpers[arg0].loadMore(Integer.MAX_VALUE, 30);
		// 如果沒數據就刷
		if (activity3.insertQueues[arg0].isEmpty()) {
			activity3.refreshLists[arg0].setRefreshing();
			activity3.onRefresh(activity3.refreshLists[arg0]);
		}
	}
}
