/*
 * Holds one chat message and pulls picture paths out of its text. In the text, each picture
 * appears as a start marker, some text, an end marker and then the path.
 */
package com.norvolix.heartschool.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 聊天信息
 * @name ChatInfo.java
 */
public class ChatInfo {
	// 聊天信息ID
	private int chatID;

	// 信息内容
	private String chatMsg;

	// 是否包含图片
	private boolean hasPicture;

	// 发送人ID
	private String senderID;

	// 发送时间
	private String sendTime;

	// 是否已读
	private boolean isRead;

	// 发送给ID
	private String receiverID;

	// 接收时间
	private String receiveTime;

	/**
	 * Returns an empty list, never null, when the text is null or lacks either marker. For
	 * "hi*#*#{a}*#*#p.jpg", splitting on the start marker gives "hi" and "a}*#*#p.jpg"; splitting
	 * the second on the end marker gives "a" and "p.jpg", so the list is ["p.jpg"].
	 */
	public List<String> getPictureUrlFormMsg() {
		List<String> list = new ArrayList<>();
		String msg = this.getChatMsg();
		// 判断是否有图片
		if (msg != null && msg.contains("*#*#{") && msg.contains("}*#*#")) {
			// Pattern.quote is needed because * and the braces would otherwise be read as regex
			// syntax.
			String[] pictureStr = msg.split(Pattern.quote("*#*#{"));
			// 循环提取
			for (int i = 0; i < pictureStr.length; i++) {
				// Piece 0 is the text before the first start marker and holds no path.
				if (i != 0) {
					String old = pictureStr[i];
					String[] twoStr = old.split(Pattern.quote("}*#*#"));
					if (twoStr.length < 2) continue;// 缺结束标记或标记后没有图片路径
					// Only the text between this end marker and the next start marker is kept.
					// Because split drops trailing empty pieces, an end marker at the very end
					// leaves a single piece, which the check above skips.
					String str = twoStr[1];// 这里是图片路径
					list.add(str);
				}
			}
			return list;
		}
		return list;
	}

	public int getChatID() {
		return chatID;
	}

	public void setChatID(int chatID) {
		this.chatID = chatID;
	}

	public String getChatMsg() {
		return chatMsg;
	}

	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}

	public boolean isHasPicture() {
		return hasPicture;
	}

	public void setHasPicture(boolean hasPicture) {
		this.hasPicture = hasPicture;
	}

	public String getSenderID() {
		return senderID;
	}

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
}
