/*
 * Holds six strings for one input field: display name, description, field type, required flag,
 * data type and entered value. They have plain getters and setters, and nothing here checks them.
 */
package com.talratix.entity;

public class PartyJoin {

	/**
	 * Every field starts as the empty string, so the getters return "" rather than null until a
	 * setter stores null.
	 */
	String active_field_name = "";//显示名称  
	String active_field_info = "";//描述 
	String active_field_type = "";
	/**
	 * The required flag is a string, not a boolean; nothing here interprets its value.
	 */
	String active_required = "";//是否必填
	String active_data_type = "";//数据类型
	String active_field_val = "";//用于填写文本框中的值

	public String getActive_field_name() {
		return active_field_name;
	}

	public void setActive_field_name(String active_field_name) {
		this.active_field_name = active_field_name;
	}

	public String getActive_field_info() {
		return active_field_info;
	}

	public void setActive_field_info(String active_field_info) {
		this.active_field_info = active_field_info;
	}

	public String getActive_field_type() {
		return active_field_type;
	}

	public void setActive_field_type(String active_field_type) {
		this.active_field_type = active_field_type;
	}

	public String getActive_required() {
		return active_required;
	}

	public void setActive_required(String active_required) {
		this.active_required = active_required;
	}

	public String getActive_data_type() {
		return active_data_type;
	}

	public void setActive_data_type(String active_data_type) {
		this.active_data_type = active_data_type;
	}

	public String getActive_field_val() {
		return active_field_val;
	}

	public void setActive_field_val(String active_field_val) {
		this.active_field_val = active_field_val;
	}
}
