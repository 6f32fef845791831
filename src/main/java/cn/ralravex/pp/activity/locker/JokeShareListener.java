package cn.ralravex.pp.activity.locker;

import android.view.View;

import cn.ralravex.pp.helper.AnalyticsHelper;
import cn.ralravex.pp.helper.ShareUtil;
import cn.ralravex.pp.model.Joke.JokeModel;

class JokeShareListener implements View.OnClickListener {

	final JokeModel model;
	final JokeListAdapter adapter;

	JokeShareListener(JokeListAdapter adapter, JokeModel model) {
		super();
		this.adapter = adapter;
		this.model = model;
	}

	/**
	 * The joke is handed to jokeReceiver before the share dialog opens. The event is reported
	 * on every click.
	 */
	@Override
	public void onClick(View v) {
		AnalyticsHelper.reportEvent(adapter.fragment.context, "LOKER_JOKE_SHARE");
		adapter.fragment.jokeReceiver.setJoke(model);
		ShareUtil.share(adapter.fragment.getActivity());
	}
}
