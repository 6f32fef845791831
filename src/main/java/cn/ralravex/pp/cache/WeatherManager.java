package cn.ralravex.pp.cache;

import android.content.Context;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.R;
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
	private final Context context;
	private final WeatherDao weatherStore;

	private WeatherManager(Context context) {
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
		return getWeather() != null;
	}

	/** The stored weather, or null; an hour-old one is fetched again in the background. */
	public Weather getWeather() {
		long last = PrefUtil.getLong(context, "key_last_update_weather");
		if (System.currentTimeMillis() - last >= 60 * 60 * 1000) {
			refresh();
		}
		return weatherStore.load();
	}

	private void refresh() {
		String districtId = DistrictManager.getInstance(context).getDistrictId();
		if (StringUtils.isEmpty(districtId)) {
			return;
		}
		final SilentBeanTask task = new SilentBeanTask(context, ApiRequests.weatherRequest(districtId));
		task.setCallback(new TaskCallback() {
			@Override
			public void onSuccess(Task t, Object result) {
				Weather weather = (Weather) task.getBean();
				weather.setIconId(R.drawable.ic_weather);
				weatherStore.save(weather);
				PrefUtil.putLong(context, "key_last_update_weather", System.currentTimeMillis());
			}

			@Override
			public void onFailure(Task t, Object result) {
			}
		});
		task.execute();
	}
}
