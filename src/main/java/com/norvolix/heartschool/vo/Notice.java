/*
 * Holds one school notice with an int ID, a title, a body and a publish time. Because the ID is a
 * primitive int it reads 0 until setID is called, while each string field reads null until it is
 * set.
 */
package com.norvolix.heartschool.vo;

/**
 * 学校通知类
 * @name Notice.java
 */
public class Notice {

	// 通知ID
	private int ID;

	// 通知标题
	private String title;

	// 通知内容
	private String message;

	// 发布时间
	private String addTime;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
