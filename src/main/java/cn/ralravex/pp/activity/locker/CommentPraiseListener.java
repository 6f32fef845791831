/*
 * Handles an upvote on a joke row. A joke counts as voted if its model flag is 1 or jokeManager
 * reports a submitted vote for its post id. An existing downvote is checked first and blocks the
 * upvote. A new upvote reports an analytics event, selects the view, shows the count plus one in
 * blue, updates the model, asks jokeManager to record it with type 0 and the adapter's list index,
 * and then plays the +1 animation.
 */
package cn.ralravex.pp.activity.locker;

import android.view.View;
import android.widget.TextView;

import cn.briletia.common.util.LogUtil;
import cn.briletia.common.widget.Toaster;
import cn.ralravex.pp.R;
import cn.ralravex.pp.helper.AnalyticsHelper;
import cn.ralravex.pp.model.Joke.JokeModel;

class CommentPraiseListener implements View.OnClickListener {
	final JokeModel model;
	final JokeListAdapter adapter;
	final View praiseView;
	final TextView countView; // 代表赞或者踩旁边的数字
	final TextView plusView; // 代表赞或者踩旁边的+1

	CommentPraiseListener(JokeListAdapter adapter, JokeModel model,
			View praiseView, TextView countView, TextView plusView) {
		super();
		this.adapter = adapter;
		this.model = model;
		this.praiseView = praiseView;
		this.countView = countView;
		this.plusView = plusView;
	}

	@Override
	public void onClick(View v) {
		boolean isDigged = model.digg == 1
				|| adapter.fragment.jokeManager.isDiggSubmitted(model.getPost_id());
		boolean isBuried = model.bury == 1
				|| adapter.fragment.jokeManager.isBurySubmitted(model.getPost_id());
		if (isBuried) {
			Toaster.makeText(adapter.fragment.context, "您已踩过啦").show();
		} else{
			if (isDigged) {
				Toaster.makeText(adapter.fragment.context, "您已顶过啦").show();
			} else {
				if (!isDigged && !praiseView.isSelected()) {
					AnalyticsHelper.reportEvent(adapter.fragment.context,"LOKER_JOKE_PRAISE");
					praiseView.setSelected(true);
					countView.setTextColor(adapter.fragment.getResources().getColor(R.color.blue));
					// The long addition happens before concatenation, e.g. 41 becomes "42".
					countView.setText(model.digg_count + 1L + "");
					model.setDigg_count(model.getDigg_count() + 1L);
					model.setDigg(1);
					// 保存顶的状态
					adapter.fragment.jokeManager.requestDigg(model, 0, adapter.index);
					
					LogUtil.debug("TAG", "Praise.........");
					
					// 播放
					plusView.startAnimation(adapter.fragment.plusOneAnimation);
				}
			} 
		} 
	}
}
