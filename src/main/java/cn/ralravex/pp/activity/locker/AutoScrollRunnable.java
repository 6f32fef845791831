/*
 * Advances one banner pager by a page and re-posts that banner's runnable from the fragment after
 * 5000 ms, so the loop stops once its adapter reports one page or fewer.
 */
package cn.ralravex.pp.activity.locker;

// BANNER循环滚动
class AutoScrollRunnable implements Runnable {
	final int index;
	final JokeFragment fragment;

	AutoScrollRunnable(JokeFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public void run() {
		// 只有一项时不自动播放
		if (fragment.bannerAdapters[index].getCount() > 1) {
			fragment.bannerPagers[index].showNextPage();
			fragment.handler.postDelayed(fragment.bannerRunnables[index], 5000L);
		}
	}
}
