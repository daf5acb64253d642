/*
 * Converts weather data between XML forms with Android's pull parser and serializer.
 * parseWeatherHeap reads the service reply, a list of string elements whose meaning depends on
 * their position, into a WeatherHeap. serializeWeather writes that heap's days as Forecast
 * elements, and parseWeather reads one day back from that form, so their element names must stay
 * identical.
 */
package com.talratix.dataManager;

import android.util.Xml;

import com.talratix.entity.Weather;
import com.talratix.entity.WeatherHeap;
import com.talratix.util.CalendarUtils;

import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WeatherXmlParser {

	public static WeatherHeap parseWeatherHeap(InputStream inputStream,
			String location) throws Exception {
		WeatherHeap wh = null;
		Weather weather = null;

		XmlPullParser parser = Xml.newPullParser();

		parser.setInput(inputStream, "utf-8");
		int type = parser.getEventType();
		// Counts the string elements seen inside ArrayOfString; the count selects which field the
		// next text fills.
		int position = 0;

		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("ArrayOfString")) {
					// The heap is stamped with CalendarUtils.getMonthDate() at parse time, not
					// with a date taken from the reply.
					wh = new WeatherHeap();
					wh.setDate(CalendarUtils.getMonthDate());
				} else if (parser.getName().equals("string")) {
					// String elements that come before ArrayOfString are ignored and do not
					// advance the position.
					if (wh != null) {
						String content = parser.nextText();
						switch (position) {
						case 0: {// 省市
							if (content.startsWith("查询结果为空")
									|| content.startsWith("发现错误")) {
								// Either error prefix on the first entry ends parsing with a null
								// result.
								return null;
							}
							// Province is the text before the first space; city is everything
							// after it.
							wh.setProvince(content.substring(0,
									content.indexOf(" ")));
							wh.setCity(content.substring(content.indexOf(" ") + 1));
							break;
						}
						case 1: {// 区县
							wh.setDistrict(content);
							break;
						}
						case 2: {
							wh.setCityCode(content);
							break;
						}
						case 3: {
							wh.setUpdateTime(content);
							break;
						}
						case 4: {
							// Skips a seven-character prefix, splits on the full-width semicolon,
							// then takes the value after each full-width colon for temperature,
							// wind and humidity, in that order.
							String[] str = content.substring(7).split("；");
							String temperature = str[0].split("：")[1];// 温度
							String wind = str[1].split("：")[1];// 风向
							String humidity = str[2].split("：")[1];// 湿度
							wh.setCurrentTemperature(temperature);// 当前温度
							wh.setCurrentWind(wind);// 当前风向
							wh.setCurrentHumidity(humidity);// 湿度
							break;
						}
						case 5: {
							String[] str = content.split("；");
							// Each value keeps its label, because the substring starts at the
							// label rather than after it.
							String airQuality = str[0].substring(str[0]
									.indexOf("空气质量："));// 空气质量
							String ziwaixian = str[1].substring(str[1]
									.indexOf("紫外线强度："));// 紫外线
							wh.setAirQuality(airQuality);// 空气质量
							wh.setZiwaixian(ziwaixian);// 紫外线
							break;
						}
						case 6: {
							wh.setLifeSuggestion(content);
							break;
						}
						default: {
							// From position 7 on, entries come in groups of five and only the
							// first three of each group are used. For example, position 12 gives 0
							// and starts a new day, 14 gives 2 and completes it, and 15 and 16 are
							// skipped.
							switch ((position - 7) % 5) {
							case 0: {// 日期与天气
								weather = wh.newForecast();
								String[] str = content.split(" ");
								weather.setDate(str[0]);
								weather.setWeatherDetail(str[1]);
								break;
							}
							case 1: {// 温度
								weather.setTemperature(content);
								break;
							}
							case 2: {// 风向
								weather.setWind(content.replace("无持续风向", ""));
								// A day is added to the forecast only once its wind entry arrives,
								// so a group that is cut short leaves no partial day.
								wh.getForecast().add(weather);
								weather = null;
								break;
							}
							default:
								break;
							}
							break;
						}
						}
						position++;
					}
				}

				break;

			}
			type = parser.next();
		}
		System.out.println(wh.toString());
		return wh;
	}

	public static Weather parseWeather(InputStream inputStream, String date)
			throws Exception {
		Weather weather = null;

		XmlPullParser parser = Xml.newPullParser();

		parser.setInput(inputStream, "utf-8");
		int type = parser.getEventType();

		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("Forecast")) {
					// Only the Forecast whose date attribute equals the requested date starts a
					// Weather; child tags elsewhere are ignored while weather is null.
					if (date.equals(parser.getAttributeValue(null, "date"))) {
						weather = new Weather();
						weather.setDate(date);
					}
				} else if (weather != null) {
					if (parser.getName().equals("Temperature")) {
						weather.setTemperature(parser.nextText());
					} else if (parser.getName().equals("Wind")) {
						weather.setWind(parser.nextText());
					} else if (parser.getName().equals("WeatherDetail")) {
						weather.setWeatherDetail(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Returns at the end of the matched Forecast; if no date matches, the loop reaches
				// END_DOCUMENT and the method returns null.
				if (parser.getName().equals("Forecast") && weather != null
						&& weather.getDate() != null
						&& !weather.getDate().equals("")) {
					return weather;
				}
				break;
			}
			type = parser.next();
		}
		return null;
	}

	public static void serializeWeather(WeatherHeap weatherHeap,
			OutputStream out) throws Exception {

		XmlSerializer serializer = Xml.newSerializer();

		serializer.setOutput(out, "UTF-8");

		String nameSpace = null;

		serializer.startDocument("UTF-8", true);
		serializer.startTag(nameSpace, "WeatherHeap");

		// Writes each forecast day in list order, with a date attribute and Temperature, Wind and
		// WeatherDetail children.
		for (Weather weather : weatherHeap.getForecast()) {
			serializer.startTag(nameSpace, "Forecast");
			serializer.attribute(nameSpace, "date", weather.getDate());

			serializer.startTag(nameSpace, "Temperature");
			serializer.text(weather.getTemperature());
			serializer.endTag(nameSpace, "Temperature");

			serializer.startTag(nameSpace, "Wind");
			serializer.text(weather.getWind());
			serializer.endTag(nameSpace, "Wind");

			serializer.startTag(nameSpace, "WeatherDetail");
			serializer.text(weather.getWeatherDetail());
			serializer.endTag(nameSpace, "WeatherDetail");

			serializer.endTag(nameSpace, "Forecast");
		}
		serializer.endTag(nameSpace, "WeatherHeap");
		serializer.endDocument();
	}
}
