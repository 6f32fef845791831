/*
 * Builds a 48 dp full-width footer from a layout and keeps a tip per state. Every state or busy
 * change goes through onStateChanged, which toggles the spinner and swaps the tip.
 */
package cn.ralravex.pp.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.briletia.common.util.DisplayUtils;
import cn.ralravex.pp.R;

/**
 * The load-more row under a list: a spinner while busy and the tip of the current state.
 */
public class LoadMoreFooter extends StatefulItemView {

	private final SparseArray<String> tips = new SparseArray<String>();
	private final View progress;
	private final TextView tipText;

	public LoadMoreFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int height = (int) (48 * DisplayUtils.getDensity(context));
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		inflate(context, R.layout.widget_load_more_footer, this);
		progress = findViewById(R.id.pb_load_more);
		tipText = (TextView) findViewById(R.id.tv_load_more);
		tips.put(STATE_IDLE, "点击加载更多");
		tips.put(STATE_LOADING, "正在加载...");
		tips.put(STATE_NO_MORE, "没有更多了");
		// Run once so the new footer starts with the idle tip and the spinner hidden.
		onStateChanged();
	}

	/**
	 * Replaces a state's tip and refreshes at once, in case that state is current.
	 */
	public void setTip(int state, String tip) {
		tips.put(state, tip);
		onStateChanged();
	}

	@Override
	protected void onStateChanged() {
		progress.setVisibility(isBusy() ? View.VISIBLE : View.GONE);
		// A state with no tip shows empty text instead of null.
		tipText.setText(tips.get(getState(), ""));
	}
}
