/*
 * Vertical panel that inflates a date-and-time area and a weather area and fills them on demand.
 * refreshDateTime writes the current date, weekday and time. setWeather either hides the weather
 * parts and centers the time, or shows an icon, two info rows and an air-quality line. Nothing in
 * the panel schedules refreshDateTime, so the clock text changes only when a caller invokes it.
 */
package cn.ralravex.pp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briletia.common.util.DateUtils;
import cn.briletia.common.util.DisplayUtils;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.cache.DistrictManager;
import cn.ralravex.pp.model.Weather;

public class WeatherAndDayDetail extends LinearLayout {

	private TextView dateText;
	private TextView timeText;
	private TextView pmText;
	private ImageView weatherIcon;
	private LinearLayout weatherIconContainer;
	private LinearLayout weatherItemContainer;
	private LinearLayout timeContainer;
	private View timeAndWeatherContainer;
	private Context context;
	private DistrictManager locationHelper;
	private Weather weather;

	public WeatherAndDayDetail(Context context) {
		super(context);
		initViews(context);
	}

	public WeatherAndDayDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Inflates one row with no parent. maxWidth caps the first line in ems, and 0 or less leaves
	 * it uncapped. The first text goes through setTextWithLimit, while the second is set directly.
	 */
	private View createInfoItem(String txt1, String txt2, int maxWidth) {
		View v = View.inflate(context, R.layout.item_weather_or_day_with_padding, null);
		FontTextView textView1 = (FontTextView) v.findViewById(R.id.tv_text1);
		if (maxWidth > 0)
			textView1.setMaxEms(maxWidth);
		TextView textView2 = (TextView) v.findViewById(R.id.tv_text2);
		textView1.setTextWithLimit(txt1);
		textView2.setText(txt2);
		return v;
	}

	/**
	 * Both constructors route here. The layout is inflated into this view itself, so each
	 * findViewById below searches those children. The context is kept for later row inflation and
	 * density lookups.
	 */
	private void initViews(Context context) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		locationHelper = DistrictManager.getInstance(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_weather_or_day, this);
		weatherItemContainer = (LinearLayout) findViewById(R.id.ll_weather_item_container);
		timeAndWeatherContainer = findViewById(R.id.ll_time_and_weather_container);
		weatherIconContainer = (LinearLayout) findViewById(R.id.ll_weather_icon_container);
		weatherIcon = (ImageView) findViewById(R.id.iv_weather);
		timeContainer = (LinearLayout) findViewById(R.id.ll_time_container);
		dateText = (TextView) findViewById(R.id.text_date);
		timeText = (TextView) findViewById(R.id.text_time);
		pmText = (TextView) findViewById(R.id.tv_pm);
	}

	public void refreshDateTime() {
		final long curTime = System.currentTimeMillis();
		String time = DateUtils.formatTime(curTime);
		// The date string is the formatted date, two spaces, then the weekday.
		String date = DateUtils.formatDate(curTime) + "  " + DateUtils.formatWeek(curTime, true);
		dateText.setText(date);
		timeText.setText(time);
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
		if (this.weather == null) {
			// With no weather, the time is centered with no padding, the icon and rows are hidden,
			// and the background is made transparent.
			timeContainer.setGravity(Gravity.CENTER);
			timeContainer.setPadding(0, 0, 0, 0);

			weatherIconContainer.setVisibility(View.GONE);
			weatherItemContainer.setVisibility(View.GONE);
			timeAndWeatherContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
		} else if (this.weather != null) {
			timeContainer.setGravity(Gravity.LEFT);
			// 27 dp of left padding converted to pixels and truncated; at density 2 this gives 54
			// px.
			final int padding = (int) (27 * DisplayUtils.getDensity(context));
			timeContainer.setPadding(padding, 0, 0, 0);

			weatherIconContainer.setVisibility(View.VISIBLE);
			weatherItemContainer.setVisibility(View.VISIBLE);
			timeAndWeatherContainer.setBackgroundResource(R.drawable.bkg_day_or_weather);
			weatherItemContainer.setBackgroundResource(R.drawable.bkg_day_or_weather);
			weatherItemContainer.setBackgroundResource(R.drawable.bkg_day_or_weather);

			String city = locationHelper.getCurrentDistrict();
			// An empty district name falls back to a fixed text.
			if (StringUtils.isEmpty(city))
				city = "定位失败";
			// The first row shows the city with the low and high temperatures, and the weather
			// description beneath. The second shows the current temperature, with getWD and getWS
			// joined without a separator.
			View infoItem1 = createInfoItem(city + "  " + weather.getL_tmp() + "℃/" + weather.getH_tmp() + "℃", weather.getWeather(), 0);
			View infoItem2 = createInfoItem("当前   " + weather.getTemp() + "℃", weather.getWD() + weather.getWS(), 0);
			// Old rows are removed first, so repeated calls keep exactly two rows.
			weatherItemContainer.removeAllViews();
			weatherItemContainer.addView(infoItem1);
			weatherItemContainer.addView(infoItem2);
			weatherIcon.setImageResource(weather.getIconId());
			pmText.setText("pm2.5 " + weather.getAqi() + " " + weather.getAqi_level());
		}
	}
}
