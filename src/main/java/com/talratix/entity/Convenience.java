package com.talratix.entity;

/**
 * 便民服务内容
 */
public class Convenience {

	String content;

	public String getContent() {
		return content;
	}
}
