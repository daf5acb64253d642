/*
 * Holds one vehicle's reported position: plate, 站, 站内外, coordinates and a distance. setBaiduGPS
 * takes raw GPS coordinates and stores them after conversion through the Baidu map SDK's
 * CoordinateConverter. Once it has run, GPSX and GPSY hold converted values, while setGPSX and
 * setGPSY store whatever they are given.
 */
package com.talratix.bus.entity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class BusPosition {
	/**
	 * id
	 */
	private String ID;
	/**
	 * 车牌
	 */
	private String 车牌;
	/**
	 * 站点
	 */
	private String 站;
	/**
	 * 站内外
	 */
	private String 站内外;
	/**
	 * 经度
	 */
	private float GPSX;
	/**
	 * 纬度
	 */
	private float GPSY;
	/**
	 * 距离
	 */
	private double distance;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String get车牌() {
		return 车牌;
	}

	public void set车牌(String 车牌) {
		this.车牌 = 车牌;
	}

	/**
	 * Accessor pair for the 站 field, exposed under a station-id name.
	 */
	public String getStationId() {
		return 站;
	}

	public void setStationId(String 站) {
		this.站 = 站;
	}

	public float getGPSX() {
		return GPSX;
	}

	public void setGPSX(float gPSX) {
		GPSX = gPSX;
	}

	public float getGPSY() {
		return GPSY;
	}

	public void setGPSY(float gPSY) {
		GPSY = gPSY;
	}
	
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	public String get站内外() {
		return 站内外;
	}

	public void set站内外(String 站内外) {
		this.站内外 = 站内外;
	}

	public void setBaiduGPS(float gpsx, float gpsy) {
		// LatLng takes latitude first, so gpsy is passed first and gpsx second. This matches GPSY
		// as latitude and GPSX as longitude.
		LatLng sourceLatLng = new LatLng(gpsy, gpsx);
		CoordinateConverter converter = new CoordinateConverter();
		// Declares the input as GPS coordinates; convert() then returns the converted point.
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();
		
		// The double results are narrowed to float, keeping about seven significant digits. They
		// also overwrite any earlier coordinates.
		setGPSX((float)desLatLng.longitude);
		setGPSY((float)desLatLng.latitude);		
	}
	

	@Override
	public String toString() {
		// distance is not included.
		return "BusPosition [ID=" + ID + ", 车牌=" + 车牌 + ", 站=" + 站 + ", 站内外="
				+ 站内外 + ", GPSX=" + GPSX + ", GPSY=" + GPSY + "]";
	}
}
