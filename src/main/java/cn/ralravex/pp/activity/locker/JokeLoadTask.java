/*
 * Runs in the background to rebuild every page's insert queue from jokeManager's stored pages. For
 * each index it clears the queue, loads page i, inserts promo items into that list and appends it.
 * It always returns 1; the list adapters read the queues it fills.
 */
package cn.ralravex.pp.activity.locker;

import android.content.Context;

import cn.briletia.common.task.Task;
import cn.ralravex.pp.model.Joke.JokeModel;

import java.util.List;

class JokeLoadTask extends Task {
	final JokeFragment fragment;

	public JokeLoadTask(JokeFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	protected Object loadAllLists(Void... v) {
		for (int i = 0; i < fragment.insertQueues.length; i++) {
			fragment.insertQueues[i].clear();
			List<JokeModel> list = fragment.jokeManager.getJokeModelsByPage(i);
			fragment.insertPromoItems(list);
			fragment.insertQueues[i].addAll(list);
		}
		return 1;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadAllLists((Void[]) params);
	}
}
