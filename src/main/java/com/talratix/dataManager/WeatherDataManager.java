/*
 * Fetches weather for one fixed city code from a remote XML service, caches the forecast in a
 * private app file and reads one day back from it. requestData is the entry point. With no
 * connection, or when the last fetch is younger than update_time, it reads the cache. Otherwise it
 * calls getWeather, saves the result with saveForecast2Data, records the fetch time in shared
 * preferences and builds a Weather from the first forecast day.
 */
package com.talratix.dataManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talratix.entity.Weather;
import com.talratix.entity.WeatherHeap;
import com.talratix.util.CalendarUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class WeatherDataManager {
	public static final String CITY_CODE_YANTAI = "909";
	public static final String SP_NAME_LASTUPDATE = "lastupdate";
	public static final String XML_SUFFIX = ".xml";

	public static final String LOCATION = "location";
	public static final String TEMPERATURE = "temperature";
	public static final String WIND = "wind";
	public static final String WEATHER_DETAIL = "weather_detail";
	public static final String UPDATE_TIME = "update_time";
	public static final String CHECKLASTUPDATE = "checklastupdate";
	/**
	 * One hour in milliseconds (3,600,000); it is public and non-final, so other code can change
	 * the refresh interval.
	 */
	public static long update_time = 1 * 60 * 60 * 1000;// 一小时更新一次

	public static final String HOST = "http://webservice.webxml.com.cn";
	public static final String THE_USER_ID = "&theUserID=";

	public static WeatherHeap getWeather(String cityCode) {
		WeatherHeap weather = null;
		// A null or empty city code returns null without any network call.
		if (cityCode == null || cityCode.equals("")) {
			return null;
		}
		String path = "/WebServices/WeatherWS.asmx/getWeather?theCityCode="
				+ cityCode + THE_USER_ID;
		InputStream inputStream = getInputStream(HOST + path);
		try {
			weather = WeatherXmlParser.parseWeatherHeap(inputStream, cityCode);
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return weather;
	}

	/**
	 * Returns null when opening the URL or the connection raises an IOException, so callers must
	 * handle a null stream.
	 */
	public static InputStream getInputStream(String uri) {
		InputStream inputStream = null;
		try {
			URL httpUrl = new URL(uri);
			HttpURLConnection conn = (HttpURLConnection) httpUrl
					.openConnection();
			inputStream = conn.getInputStream();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return inputStream;
	}

	public static boolean checkNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			// Returns true as soon as any network reports CONNECTED; no manager or no network info
			// gives false.
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean should_updateWeather(Context context) {
		long last_update_time;
		boolean update = true;
		try {
			SharedPreferences sp = context.getSharedPreferences(
					SP_NAME_LASTUPDATE, Context.MODE_PRIVATE);
			String ret = sp.getString(UPDATE_TIME, "");
			// A missing preference yields the empty default, which Long.valueOf rejects, so the
			// first run always updates.
			last_update_time = Long.valueOf(ret);
			System.out.println("last_update_time:" + last_update_time);
		} catch (NumberFormatException e) {
			return true;
		}
		long now = System.currentTimeMillis();
		System.out.println("now:" + now);
		// Example: a fetch 30 minutes ago gives 1,800,000 ms, which is below 3,600,000, so there
		// is no update.
		if (now - last_update_time < update_time) {
			update = false;
		}
		return update;
	}

	public static Weather requestData(Context context, boolean checkLastUpdate) {
		Weather w = null;
		if (!checkNet(context)) {
			w = getWeatherFromData(context,
					CalendarUtils.getMonthDate());
		} else {
			// A fresh cache is used only if it holds an entry for CalendarUtils.getMonthDate();
			// otherwise control falls through and fetches anyway.
			if (checkLastUpdate && !should_updateWeather(context)) {
				w = getWeatherFromData(context,
						CalendarUtils.getMonthDate());
				if (w != null) {
					return w;
				}
			}
			System.out.println("now will update data");
			WeatherHeap weatherHeap = WeatherDataManager
					.getWeather(WeatherDataManager.CITY_CODE_YANTAI);
			if (weatherHeap != null) {
				WeatherDataManager.saveForecast2Data(context, weatherHeap);
				SharedPreferences sp = context.getSharedPreferences(
						SP_NAME_LASTUPDATE, Context.MODE_PRIVATE);
				// The timestamp is stored as a string, which should_updateWeather parses back with
				// Long.valueOf.
				sp.edit()
						.putString(UPDATE_TIME,
								String.valueOf(System.currentTimeMillis()))
						.commit();
				if (weatherHeap.getForecast().size() != 0) {
					w = new Weather(weatherHeap.getDate(), weatherHeap
							.getForecast().get(0).getWeatherDetail(),
							weatherHeap.getCurrentTemperature(),
							weatherHeap.getCurrentWind());
				}
			}
			// When the fetch fails or returns no forecast days, the cached file is used as a
			// fallback.
			if (w == null) {
				w = getWeatherFromData(context,
						CalendarUtils.getMonthDate());
			}
		}
		return w;
	}

	public static void saveForecast2Data(Context context,
			WeatherHeap weatherHeap) {
		try {
			// Same file name as in getWeatherFromData; each save replaces the whole file.
			String path = "weather_yt.xml";
			FileOutputStream fos = context.openFileOutput(path,
					Context.MODE_PRIVATE);
			try {
				WeatherXmlParser.serializeWeather(weatherHeap, fos);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Weather getWeatherFromData(Context context, String date) {
		Weather ret = null;
		try {
			String path = "weather_yt.xml";
			FileInputStream fis = context.openFileInput(path);
			try {
				ret = WeatherXmlParser.parseWeather(fis, date);
			} finally {
				fis.close();
			}
			System.out.println(ret.toString());
		} catch (Exception e) {
			// Any failure, including a missing file or no entry for the date, is printed and the
			// method returns null.
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}
}
