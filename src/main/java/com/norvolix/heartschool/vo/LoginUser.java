/*
 * Gathers a user's login data (user ID, user type, login name, password, token, status, device
 * number and phone) into one mutable object that callers fill through setters. Every value is a
 * String stored unchanged.
 */
package com.norvolix.heartschool.vo;

/**
 * 登录用户类
 * @name LoginUser.java
 */
public class LoginUser {

	// 用户ID
	private String userID;

	// 用户类型
	private String info;

	// 令牌
	private String toKen;

	// 登录密码
	private String loginPwd;

	// 登录名
	private String loginID;

	// 状态
	private String status;

	// 设备号
	private String deviceNumber;

	// 电话
	private String tel;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Under JavaBeans naming this setter defines a property called toKen, with a capital K, not
	 * token.
	 */
	public void setToKen(String toKen) {
		this.toKen = toKen;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}
