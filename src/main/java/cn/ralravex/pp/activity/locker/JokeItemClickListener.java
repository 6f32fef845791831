/*
 * Opens the target of a promotion (label 2) or event (label 3) row when tapped, only when method
 * is 0. Promotion rows with method 1 get a download button from the adapter instead.
 */
package cn.ralravex.pp.activity.locker;

import android.view.View;

import cn.ralravex.pp.model.Joke.JokeModel;

class JokeItemClickListener implements View.OnClickListener {
	final JokeModel model;
	final JokeListAdapter adapter;

	JokeItemClickListener(JokeListAdapter adapter, JokeModel model) {
		super();
		this.adapter = adapter;
		this.model = model;
	}

	@Override
	public void onClick(View v) {
		// 如果是活动和推广进行跳转
		if (model.label == 2 || model.label == 3) {
			if (model.method == 0) {// 是否有下载方式配置 1为有 0为没有
				adapter.fragment.handleAction(model.open_type, model.url, "");
			}
		}
	}
}
