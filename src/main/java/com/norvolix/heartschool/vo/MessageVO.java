/*
 * Holds one news item (numeric ID, title, publish time, picture address and body text) as a
 * mutable object with a getter and setter per field.
 */
package com.norvolix.heartschool.vo;

/**
 * 热点新闻类
 * @name MessageVO.java
 */
public class MessageVO {

	// 新闻ID
	private int messageID;

	// 新闻标题
	private String messageTitle;

	// 发布时间
	private String messageTime;

	// 新闻图片地址
	private String messagePicUrl;

	// 新闻内容
	private String messageContent;

	/**
	 * messageID is a primitive int, so an instance whose ID was never set reports 0 rather than
	 * null. A reader cannot tell an unset ID from a real ID of 0.
	 */
	public int getMessageID() {
		return messageID;
	}

	public void setMessageID(int messageID) {
		this.messageID = messageID;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getMessagePicUrl() {
		return messagePicUrl;
	}

	/**
	 * The picture address is stored as text without URL parsing, so a malformed address is kept as
	 * is.
	 */
	public void setMessagePicUrl(String messagePicUrl) {
		this.messagePicUrl = messagePicUrl;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

}
