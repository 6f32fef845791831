/*
 * Handles a downvote on a joke row, mirroring the upvote listener with the checks reversed: an
 * existing upvote is tested first and wins, then an existing downvote. A new downvote reports its
 * own analytics event, selects the view, shows the bury count plus one in red, sets the model's
 * bury count and flag, and calls requestDigg with type 1 and the adapter's list index before
 * playing the shared +1 animation.
 */
package cn.ralravex.pp.activity.locker;

import android.view.View;
import android.widget.TextView;

import cn.briletia.common.util.LogUtil;
import cn.briletia.common.widget.Toaster;
import cn.ralravex.pp.R;
import cn.ralravex.pp.helper.AnalyticsHelper;
import cn.ralravex.pp.model.Joke.JokeModel;

class CommentStampListener implements View.OnClickListener {
	final JokeModel model;
	final JokeListAdapter adapter;

	final View stampView;
	final TextView countView; // 代表赞或者踩旁边的数字
	final TextView plusView; // 代表赞或者踩旁边的+1

	CommentStampListener(JokeListAdapter adapter, JokeModel model,
			View stampView, TextView countView, TextView plusView) {
		super();
		this.adapter = adapter;
		this.model = model;
		this.stampView = stampView;
		this.countView = countView;
		this.plusView = plusView;
	}

	@Override
	public void onClick(View v) {
		boolean isDigged = model.digg == 1
				|| adapter.fragment.jokeManager.isDiggSubmitted(model.getPost_id());
		boolean isBuried = model.bury == 1
				|| adapter.fragment.jokeManager.isBurySubmitted(model.getPost_id());
		if (isDigged) {
			Toaster.makeText(adapter.fragment.context, "您已顶过啦").show();
		} else {
			if (isBuried) {
				Toaster.makeText(adapter.fragment.context, "您已踩过啦").show();
			} else {
				// Also does nothing, without a toast, when the view is already selected.
				if(!isBuried && !stampView.isSelected()){
					AnalyticsHelper.reportEvent(adapter.fragment.context,"LOKER_JOKE_STAMP");
					stampView.setSelected(true);
					countView.setTextColor(adapter.fragment.getResources().getColor(R.color.text_red));
					countView.setText( (model.bury_count + 1L) +"");
					model.setBury_count(model.bury_count + 1L);
					model.setBury(1);
					// 保存踩的状态
					adapter.fragment.jokeManager.requestDigg(model, 1, adapter.index);
					
					LogUtil.debug("TAG", "Stamp.........");
					
					// 播放
					plusView.startAnimation(adapter.fragment.plusOneAnimation);
				}
			}
		}
	}
}
