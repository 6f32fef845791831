/*
 * Stores a fetched weather with a fixed icon and records when it was fetched, so WeatherManager
 * does not fetch again for an hour.
 */
package cn.ralravex.pp.cache;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.R;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.Weather;
import cn.ralravex.pp.task.SilentBeanTask;

class WeatherCallback implements TaskCallback {
	final WeatherManager manager;
	final SilentBeanTask task;

	WeatherCallback(WeatherManager manager, SilentBeanTask task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public void onSuccess(Task t, Object result) {
		Weather weather = (Weather) task.getBean();
		weather.setIconId(R.drawable.ic_weather);
		manager.weatherStore.save(weather);
		// Written only on success, so after a failure the next getWeather tries again.
		PrefUtil.putLong(manager.context, "key_last_update_weather", System.currentTimeMillis());
	}

	@Override
	public void onFailure(Task t, Object result) {
	}
}
