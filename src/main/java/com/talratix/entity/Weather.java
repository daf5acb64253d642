package com.talratix.entity;

/**
 * 一天的天气预报
 */
public class Weather {

	String date;
	String weatherDetail;
	String temperature;
	String wind;

	public Weather() {
	}

	public Weather(String date, String weatherDetail, String temperature, String wind) {
		this.date = date;
		this.weatherDetail = weatherDetail;
		this.temperature = temperature;
		this.wind = wind;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeatherDetail() {
		return weatherDetail;
	}

	public void setWeatherDetail(String weatherDetail) {
		this.weatherDetail = weatherDetail;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}
}
