/*
 * Handles the end of one page load for JokeFragment: on success it resets LoadMoreHelper, merges
 * jokes and promo items into that tab's list, caches the page and sets tabEnabled, which
 * JokeLoadMoreListener reads before the next load; both outcomes stop the refresh animation.
 */
package cn.ralravex.pp.activity.locker;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.Joke;
import cn.ralravex.pp.model.Joke.JokeModel;
import cn.ralravex.pp.task.PostListBeanTask;
import cn.ralravex.pp.widget.LoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one more page of jokes for the tab at position. New items are inserted at insertIndex, and
 * the tab is enabled only if at least one joke came back.
 */
class JokeLoadMoreCallback implements TaskCallback{
	/**
	 * 所在页
	 */
	final int position;
	
	final int insertIndex;
	
	final LoadMoreHelper loadMoreHelper;
	
	final JokeFragment fragment;
	
	final PostListBeanTask jokeLoader;

	JokeLoadMoreCallback(JokeFragment fragment, PostListBeanTask jokeLoader,
			LoadMoreHelper loadMoreHelper, int position, int insertIndex) {
		super();
		this.fragment = fragment;
		this.jokeLoader = jokeLoader;
		this.loadMoreHelper = loadMoreHelper;
		this.position = position;
		this.insertIndex = insertIndex;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		// The page is read from the loader's bean; result is not used.
		Joke jokes = (Joke) jokeLoader.getBean();
		// This runs before the empty check, so the load-more state is reset even when nothing
		// arrives.
		loadMoreHelper.loadMore(Integer.MAX_VALUE, 30);
		// A null bean, a null list and an empty array all count as no data and disable the tab.
		if (jokes != null && jokes.list != null && jokes.list.length > 0) {
			// A mutable copy for insertPromoItems to add promo items to; the page cached
			// afterwards is the original bean, without them.
			List<JokeModel> list = new ArrayList<JokeModel>();
			for (Joke.JokeModel joke : jokes.list) {
				list.add(joke);
			}
			// 插入推广信息
			fragment.insertPromoItems(list);

			// 缓存段子
			fragment.jokeManager.saveJokePage(jokes, position);
			// 同时在本地加入新的欢乐段子
			loadMoreHelper.insertItems(insertIndex, list);
			fragment.tabEnabled[position] = true;
		}else{
			// A disabled tab makes JokeLoadMoreListener show no more on the next click instead of
			// loading.
			fragment.tabEnabled[position] = false;
		}
		
		// 除去顶部旋转图标
		fragment.refreshView.clearAnimation();
	}

	/**
	 * A failure leaves tabEnabled and the list as they were, so the next click can retry.
	 */
	@Override
	public void onFailure(Task task, Object result) {
		// 除去顶部旋转图标
		fragment.refreshView.clearAnimation();
	}
}
