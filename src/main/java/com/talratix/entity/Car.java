/*
 * Vehicle entry that inherits id, pubtime and read from ListData. The four-argument constructor
 * sets the car fields and leaves the inherited ones at 0 and null.
 */
package com.talratix.entity;

/**
 * 车辆：类型、车架号、号牌、是否推送违章（1 推送）
 */
public class Car extends ListData {

	private static final long serialVersionUID = 1L;

	int type;
	/**
	 * vin has no setter, so it changes only through the constructor or direct field access inside
	 * this package.
	 */
	String vin;
	String number;
	int auto_prompt;

	public Car() {
	}

	public Car(int type, String vin, String number, int auto_prompt) {
		this.type = type;
		this.vin = vin;
		this.number = number;
		this.auto_prompt = auto_prompt;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVin() {
		return vin;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getAuto_prompt() {
		return auto_prompt;
	}

	public void setAuto_prompt(int auto_prompt) {
		this.auto_prompt = auto_prompt;
	}
}
