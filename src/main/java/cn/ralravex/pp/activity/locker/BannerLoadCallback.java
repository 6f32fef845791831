/*
 * Receives the outcome of a banner load task. On success it reads the bean from the loader rather
 * than from the result argument, stores it on the fragment as a JokeBanner and redraws the
 * banners. Failures are ignored.
 */
package cn.ralravex.pp.activity.locker;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.JokeBanner;
import cn.ralravex.pp.task.SilentRetryBeanTask;

class BannerLoadCallback implements TaskCallback{
	final JokeFragment fragment;
	
	final SilentRetryBeanTask bannerLoader;

	BannerLoadCallback(JokeFragment fragment, SilentRetryBeanTask bannerLoader) {
		super();
		this.fragment = fragment;
		this.bannerLoader = bannerLoader;
	}
	
	@Override
	public void onSuccess(Task task, Object result) {
		// 保存banner数据并刷新
		fragment.banner = ((JokeBanner) bannerLoader.getBean());
		fragment.refreshBanner();
	}
	
	@Override
	public void onFailure(Task task, Object result) {
	}
	
}
