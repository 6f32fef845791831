package cn.ralravex.pp.activity.locker;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * touchScrolling is true only during a touch scroll. onScroll then hides the tips view and turns
 * autoRefresh off.
 */
class ListScrollListener implements OnScrollListener {
	
	final JokeFragment fragment;

	ListScrollListener(JokeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 停止滚动时
			if (fragment.autoRefresh) {// 当自动刷新的时候才会显示这个animTipsView
				fragment.animTipsView.setVisibility(View.VISIBLE);
			}
			fragment.touchScrolling = false;

			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 正在滚动时
			fragment.touchScrolling = true;

			break;
		// Fling leaves touchScrolling as it was, so a fling after a touch scroll still hides the tips.
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户正在滑动时，隐藏提示
		if (fragment.touchScrolling) {
			fragment.animTipsView.setVisibility(View.GONE);
			fragment.autoRefresh = false;
		}
	}
}
