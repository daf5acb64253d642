/*
 * Holds one violation record: date, location, action and two status strings. The only constructor
 * fills all five, and getters and setters expose them.
 */
package com.talratix.entity;

public class Violation {
	
	String violationDate;//违法日期
	String violationLocation;//违法地点
	String violationAction;//违法行为
    /**
     * The treated and paid states are kept as strings exactly as passed in; nothing here turns
     * them into booleans.
     */
    String istreated;//是否被处理
	String ispaid;//是否交费
	
	/**
	 * The first parameter is stored in violationDate, and the accessors for that field are named
	 * getViolationData and setViolationData.
	 */
	public Violation(String violationData, String violationLocation,
			String violationAction, String treated, String paid) {
		this.violationDate = violationData;
		this.violationLocation = violationLocation;
		this.violationAction = violationAction;
		this.istreated = treated;
		this.ispaid = paid;
	}
	public String getViolationData() {
		return violationDate;
	}
	public void setViolationData(String violationData) {
		this.violationDate = violationData;
	}
	public String getViolationLocation() {
		return violationLocation;
	}
	public void setViolationLocation(String violationLocation) {
		this.violationLocation = violationLocation;
	}
	public String getViolationAction() {
		return violationAction;
	}
	public void setViolationAction(String violationAction) {
		this.violationAction = violationAction;
	}
	public String getTreated() {
		return istreated;
	}
	public void setTreated(String treated) {
		this.istreated = treated;
	}
	public String getPaid() {
		return ispaid;
	}
	public void setPaid(String paid) {
		this.ispaid = paid;
	}
	/**
	 * The labels violationData, treated and paid differ from the field names violationDate,
	 * istreated and ispaid.
	 */
	@Override
	public String toString() {
		return "Violation [violationData=" + violationDate
				+ ", violationLocation=" + violationLocation
				+ ", violationAction=" + violationAction + ", treated="
				+ istreated + ", paid=" + ispaid + "]";
	}

}
