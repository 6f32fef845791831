/*
 * Opens the joke's url in a browser through IntentUtil when a promotion row's download button is
 * tapped, without going through handleAction or open_type.
 */
package cn.ralravex.pp.activity.locker;

import android.view.View;

import cn.briletia.common.util.IntentUtil;
import cn.ralravex.pp.model.Joke.JokeModel;

class JokeUrlClickListener implements View.OnClickListener {

	final JokeModel model;
	final JokeListAdapter adapter;

	JokeUrlClickListener(JokeListAdapter adapter, JokeModel model) {
		super();
		this.adapter = adapter;
		this.model = model;
	}

	@Override
	public void onClick(View v) {
		// 进行浏览器链接的跳转
		IntentUtil.openBrowser(adapter.fragment.context, model.url);
	}
}
