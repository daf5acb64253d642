package com.talratix.entity;

import java.util.List;

/**
 * 违章查询结果
 */
public class ViolationList {

	String status;
	List<Violation> data;

	public String getStatus() {
		return status;
	}

	public List<Violation> getData() {
		return data;
	}
}
