package com.talratix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市天气：实况与逐日预报
 */
public class WeatherHeap {

	String date;
	String province;
	String city;
	String district;
	String cityCode;
	String updateTime;
	String currentTemperature;
	String currentWind;
	String currentHumidity;
	String airQuality;
	String ziwaixian;
	String lifeSuggestion;
	List<Weather> forecast = new ArrayList<Weather>();

	/**
	 * 新建一天的预报，不加入列表
	 */
	public Weather newForecast() {
		return new Weather();
	}

	public List<Weather> getForecast() {
		return forecast;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getCurrentTemperature() {
		return currentTemperature;
	}

	public void setCurrentTemperature(String currentTemperature) {
		this.currentTemperature = currentTemperature;
	}

	public String getCurrentWind() {
		return currentWind;
	}

	public void setCurrentWind(String currentWind) {
		this.currentWind = currentWind;
	}

	public void setCurrentHumidity(String currentHumidity) {
		this.currentHumidity = currentHumidity;
	}

	public void setAirQuality(String airQuality) {
		this.airQuality = airQuality;
	}

	public void setZiwaixian(String ziwaixian) {
		this.ziwaixian = ziwaixian;
	}

	public void setLifeSuggestion(String lifeSuggestion) {
		this.lifeSuggestion = lifeSuggestion;
	}
}
