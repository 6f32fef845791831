/*
 * Handles a finished network refresh for one page index. On success it stores the loaded Joke in
 * jokeCache. If that Joke holds at least one item, it copies the items into a list, inserts promo
 * items, shows an update status only when that page is current, saves the page through jokeManager
 * and appends the list to the page's load-more helper. Both outcomes stop the refresh icon's
 * animation, and success also selects the page's tab.
 */
package cn.ralravex.pp.activity.locker;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.briletia.common.util.LogUtil;
import cn.ralravex.pp.helper.ShareUtil;
import cn.ralravex.pp.model.Joke;
import cn.ralravex.pp.model.Joke.JokeModel;
import cn.ralravex.pp.task.PostListBeanTask;

import java.util.ArrayList;
import java.util.List;

// 加载内容完成之后回调
class JokeRefreshCallback implements TaskCallback {
	final int index;
	final JokeFragment fragment;

	final PostListBeanTask jokeLoader;

	JokeRefreshCallback(JokeFragment fragment, int index,
			PostListBeanTask jokeLoader) {
		super();
		this.fragment = fragment;
		this.index = index;
		this.jokeLoader = jokeLoader;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		long begin = System.currentTimeMillis();
		fragment.jokeCache[index] = (Joke) jokeLoader.getBean();
		if (fragment.jokeCache[index] != null && fragment.jokeCache[index].list != null
				&& fragment.jokeCache[index].list.length > 0) {
			// Promo items are added to this copy, so the cached array saved below does not contain
			// them.
			List<Joke.JokeModel> list = new ArrayList<Joke.JokeModel>();
			for (JokeModel joke : fragment.jokeCache[index].list) {
				list.add(joke);
			}
			// 插入推广信息
			fragment.insertPromoItems(list);

			// The reported count includes inserted promo items, e.g. 20 jokes plus 2 promos reads
			// 22.
			if (fragment.currentIndex == index) {
				// 更新提示
				ShareUtil.showStatus(fragment.getActivity(),
						fragment.statusText, "更新了" + list.size() + "条段子", 2000L);
			}
			// 缓存段子
			fragment.jokeManager
					.saveJokePage(fragment.jokeCache[index], index);
			// 同时在本地加入新的欢乐段子
			fragment.loadMoreHelpers[index].appendItems(list);
			// Uses the same arguments as the page-selected listener.
			fragment.loadMoreHelpers[index].loadMore(Integer.MAX_VALUE, 30);
		}
		// Runs even when the loaded bean is null or empty.
		fragment.selectTab(index);
		// 除去顶部旋转图标
		fragment.refreshView.clearAnimation();
		LogUtil.debug("TAG", "onSuccess,,,execute end");
		LogUtil.debug("TAG", "time====,,,"
				+ (System.currentTimeMillis() - begin));
	}

	@Override
	public void onFailure(Task task, Object result) {
		// 除去顶部旋转图標
		fragment.refreshView.clearAnimation();
	}
}
