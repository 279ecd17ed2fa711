/*
 * Keeps the signed-in user's ID and name on the process-wide Application object, so every
 * component that reaches it sees the same values; both stay null until set.
 */
package com.norvolix.heartschool.application;

import android.app.Application;

/**
 * 全局Application，保存登录用户信息
 * @name MyApplication.java
 */
public class MyApplication extends Application {

	// 登录用户ID
	private String userID;

	// 登录用户名
	private String username;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
