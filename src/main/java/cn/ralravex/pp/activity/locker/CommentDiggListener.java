/*
 * Handles a tap on a hot comment's upvote button. The first tap selects the button, shows the
 * count plus one in blue, updates the comment's count and digg flag, plays the fragment's +1
 * animation and hands the comment, its array and index to jokeManager.addComment. While the button
 * stays selected, later taps only show a toast.
 */
package cn.ralravex.pp.activity.locker;

import android.view.View;
import android.widget.TextView;

import cn.briletia.common.widget.Toaster;
import cn.ralravex.pp.R;
import cn.ralravex.pp.model.Joke.Comment;
import cn.ralravex.pp.model.Joke.JokeModel;

class CommentDiggListener implements View.OnClickListener {
	final JokeFragment fragment;
	final View digButton;
	final TextView diggCountView;
	final Comment comment;
	final TextView animTarget;
	final JokeModel model;
	final Comment[] comments;
	final int index;

	CommentDiggListener(JokeFragment fragment,
			View digButton, TextView diggCountView, Comment comment,
			TextView animTarget, JokeModel model, Comment[] comments, int index) {
		this.fragment = fragment;
		this.digButton = digButton;
		this.diggCountView = diggCountView;
		this.comment = comment;
		this.animTarget = animTarget;
		this.model = model;
		this.comments = comments;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (!digButton.isSelected()) {
			digButton.setSelected(true);
			diggCountView.setTextColor(fragment.getResources().getColor(R.color.blue));
			// The text is computed from the old count before the model is incremented, e.g. 7
			// shows "8" and the comment then holds 8.
			diggCountView.setText(comment.digg_count + 1 + "");

			comment.setDigg_count(comment.getDigg_count() + 1);
			comment.setDigg(1);

			// 播放+1动画
			animTarget.startAnimation(fragment.plusOneAnimation);
			
			fragment.jokeManager.addComment(model, comment,
					comments, index);
		} else {
			Toaster.makeText(fragment.context, "您已顶过啦").show();
		}
	}
}
