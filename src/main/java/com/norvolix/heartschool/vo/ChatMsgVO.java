/*
 * Holds one chat message as plain string fields that callers fill through setters and read back
 * through getters. Nothing is validated or converted, so times and IDs stay in whatever text form
 * the caller supplied. Each setter keeps the reference it is given, null included. The class
 * defines no equals or hashCode, so two instances compare by identity.
 */
package com.norvolix.heartschool.vo;

/**
 * 聊天消息类
 * @name ChatMsgVO.java
 */
public class ChatMsgVO {

	// 消息ID
	private String ID;

	// 添加时间
	private String addTime;

	// 标题（发送人名称）
	private String title;

	// 消息内容
	private String message;

	// 状态
	private String status;

	// 模块
	private String module;

	// 发送人ID
	private String sendUserID;

	// 发送人类型
	private String sendUserInfo;

	public void setID(String iD) {
		ID = iD;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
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

	public void setStatus(String status) {
		this.status = status;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getSendUserID() {
		return sendUserID;
	}

	public void setSendUserID(String sendUserID) {
		this.sendUserID = sendUserID;
	}

	public String getSendUserInfo() {
		return sendUserInfo;
	}

	public void setSendUserInfo(String sendUserInfo) {
		this.sendUserInfo = sendUserInfo;
	}

}
