package com.talratix.entity;

/**
 * 积分任务
 */
public class Task {

	String taskname;
	int score;

	public String getTaskname() {
		return taskname;
	}

	public int getScore() {
		return score;
	}
}
