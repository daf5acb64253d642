/*
 * Drives a weather panel inside the given activity. The constructor finds the panel's views and
 * wires a click that opens ChannelDetailActivity with channel extras. It then fills a table from
 * weather descriptions to drawable ids and starts a background fetch. The fetch thread passes its
 * Weather result to the handler, which either hides the panel or fills the text views and picks an
 * icon. For the icon lookup, parseWeather first cuts a compound description down to its later
 * part.
 */
package com.talratix.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.ChannelDetailActivity;
import com.talratix.R;
import com.talratix.dataManager.WeatherDataManager;
import com.talratix.entity.Weather;

import java.util.HashMap;
import java.util.Map;

public class WeatherController {

	Activity mActivity;

	LinearLayout mView;
	TextView mArea;
	TextView mTemperature;
	TextView mSummary;
	TextView mWind;
	ImageView mImageView1;

	/**
	 * Keys must match the exact text parseWeather returns; any description not present here falls
	 * back to the weather_yin icon in handleMessage.
	 */
	Map<String, Integer> weatherMap = new HashMap<String, Integer>();

	public WeatherController(Activity activity) {
		mActivity = activity;
		mView = (LinearLayout) activity.findViewById(R.id.weather);

		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						ChannelDetailActivity.class);
				// Both extra keys come from string resources rather than literals, so changing
				// those resources changes the keys the started activity receives.
				intent.putExtra(
						mActivity.getResources().getString(R.string.id),
						mActivity.getResources().getString(
								R.string.ytweatherchannel));
				intent.putExtra(mActivity.getString(R.string.topTitle),
						mActivity.getString(R.string.ytweather));
				mActivity.startActivity(intent);

			}
		});
		mArea = (TextView) mView.findViewById(R.id.weather_area);
		mTemperature = (TextView) mView.findViewById(R.id.weather_temperature);
		mSummary = (TextView) mView.findViewById(R.id.weather_summary);
		mWind = (TextView) mView.findViewById(R.id.weather_wind);
		mImageView1 = (ImageView) mView.findViewById(R.id.weather_img);

		weatherMap.put("晴", R.drawable.weather_qing);
		weatherMap.put("多云", R.drawable.weather_duoyun);
		weatherMap.put("阴", R.drawable.weather_yin);
		weatherMap.put("阵雨", R.drawable.weather_zhenyu);
		weatherMap.put("小雨", R.drawable.weather_xiaoyu);
		weatherMap.put("中雨", R.drawable.weather_zhongyu);
		weatherMap.put("大雨", R.drawable.weather_dayu);
		weatherMap.put("暴雨", R.drawable.weather_baoyu);
		weatherMap.put("大暴雨", R.drawable.weather_dabaoyu);
		weatherMap.put("特大暴雨", R.drawable.weather_tedabaoyu);
		weatherMap.put("阵雪", R.drawable.weather_zhenxue);
		weatherMap.put("小雪", R.drawable.weather_xiaoxue);
		weatherMap.put("中雪", R.drawable.weather_zhongxue);
		weatherMap.put("大雪", R.drawable.weather_daxue);
		weatherMap.put("暴雪", R.drawable.weather_baoxue);
		weatherMap.put("冻雨", R.drawable.weather_dongyu);
		weatherMap.put("沙尘暴", R.drawable.weather_shachenbao);
		weatherMap.put("雷阵雨伴有冰雹", R.drawable.weather_bingbao);
		weatherMap.put("浮尘", R.drawable.weather_fuchen);
		weatherMap.put("雨夹雪", R.drawable.weather_yujiaxue);
		weatherMap.put("雾", R.drawable.weather_wu);
		weatherMap.put("扬沙", R.drawable.weather_yangsha);
		weatherMap.put("雷阵雨", R.drawable.weather_leizhenyu);

		// Called last so every view and map entry is set before a result can arrive; handler is
		// already assigned because field initializers run before the constructor body.
		callService();
	}

	private void callService() {
		new Thread() {
			@Override
			public void run() {
				// Runs on a new thread so the request does not block the constructing thread; a
				// null result is forwarded unchanged and handled as a failure.
				Weather weather = WeatherDataManager
						.requestData(mActivity, true);
				Message msg = new Message();
				msg.obj = weather;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Built without a looper argument, so it processes messages on the looper of the thread that
	 * constructed the controller, where the views are updated.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Weather weather = (Weather) msg.obj;
			// A null result hides the whole panel instead of leaving blank fields.
			if (weather == null) {
				mView.setVisibility(View.GONE);
			} else {
				mTemperature.setText(weather.getTemperature());
				mSummary.setText(weather.getWeatherDetail());
				mWind.setText(weather.getWind());
				// Default icon; for example 晴转多云 reduces to 多云, which is found in the map, while
				// an unlisted description keeps this default.
				int resId = R.drawable.weather_yin;
				if (weatherMap.get(parseWeather(weather.getWeatherDetail())) != null) {
					resId = weatherMap.get(parseWeather(weather
							.getWeatherDetail()));
				}
				mImageView1.setImageResource(resId);
			}
		};
	};

	// For a changing forecast such as "A转B", keep only the later part
	private String parseWeather(String weather) {
		String zhuan = "转";
		String line = "-";
		String dao = "到";
		// Separators are checked in this order and only the first match is used; for example 小雨-中雨
		// yields 中雨, and text with no separator is returned unchanged.
		if (weather.contains(zhuan)) {
			weather = weather.split(zhuan)[1];
		} else if (weather.contains(line)) {
			weather = weather.split(line)[1];
		} else if (weather.contains(dao)) {
			weather = weather.split(dao)[1];
		}
		return weather;
	}
}
