/*
 * Keeps the lock screen weather. getWeather returns the stored weather and starts a background
 * fetch when the last one is an hour old, and WeatherCallback saves the reply and the time.
 */
package cn.ralravex.pp.cache;

import android.content.Context;

import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.dao.WeatherDao;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.Weather;
import cn.ralravex.pp.task.SilentBeanTask;

/**
 * The weather the lock screen shows: the last one fetched for the located district, kept with
 * WeatherDao, fetched again when it is an hour old.
 */
public class WeatherManager {
	private static WeatherManager instance;
	final Context context;
	final WeatherDao weatherStore;

	private WeatherManager(Context context) {
		// The application context is kept, as the instance is shared for the process.
		this.context = context.getApplicationContext();
		weatherStore = new WeatherDao(this.context);
	}

	public static synchronized WeatherManager getInstance(Context context) {
		if (instance == null) {
			instance = new WeatherManager(context);
		}
		return instance;
	}

	/** There is a weather to show. */
	public boolean isWeatherShown() {
		// Calls getWeather, so this check can also start a fetch.
		return getWeather() != null;
	}

	/** The stored weather, or null; an hour-old one is fetched again in the background. */
	public Weather getWeather() {
		long last = PrefUtil.getLong(context, "key_last_update_weather");
		// An hour is 3,600,000 ms. With the last fetch 61 minutes ago, a new fetch starts, and
		// each call keeps starting one until a fetch succeeds.
		if (System.currentTimeMillis() - last >= 60 * 60 * 1000) {
			refresh();
		}
		// Returned before the fetch ends, so it may be the old weather or null.
		return weatherStore.load();
	}

	private void refresh() {
		String districtId = DistrictManager.getInstance(context).getDistrictId();
		// With no located district, no fetch is made.
		if (StringUtils.isEmpty(districtId)) {
			return;
		}
		final SilentBeanTask task = new SilentBeanTask(context, ApiRequests.weatherRequest(districtId));
		task.setCallback(new WeatherCallback(this, task));
		task.execute();
	}
}
