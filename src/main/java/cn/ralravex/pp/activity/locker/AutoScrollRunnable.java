package cn.ralravex.pp.activity.locker;

// BANNER循环滚动
class AutoScrollRunnable implements Runnable {
	final int index;
	final JokeFragment activity;

	AutoScrollRunnable(JokeFragment activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	/**
	 * Re-posts itself every 5 seconds. With one page it stops and is not scheduled again.
	 */
	@Override
	public void run() {
		// 只有一项时不自动播放
		if (activity.bannerAdapters[index].getCount() > 1) {
			activity.bannerPagers[index].showNextPage();
			activity.handler.postDelayed(activity.bannerRunnables[index], 5000L);
		}
	}
}
