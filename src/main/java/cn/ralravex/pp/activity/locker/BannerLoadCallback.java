package cn.ralravex.pp.activity.locker;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.JokeBanner;
import cn.ralravex.pp.task.SilentRetryBeanTask;

class BannerLoadCallback implements TaskCallback{
	final JokeFragment activity;
	
	final SilentRetryBeanTask bannerLoader;

	BannerLoadCallback(JokeFragment activity, SilentRetryBeanTask bannerLoader) {
		super();
		this.activity = activity;
		this.bannerLoader = bannerLoader;
	}
	
	/**
	 * Stores whatever bean the loader holds, even null, and redraws. A failure leaves the previous
	 * banner in place.
	 */
	@Override
	public void onSuccess(Task task, Object result) {
		// 保存banner数据并刷新
		activity.banner = ((JokeBanner) bannerLoader.getBean());
		activity.refreshBanner();
	}
	
	@Override
	public void onFailure(Task task, Object result) {
	}
	
}
