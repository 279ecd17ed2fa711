// 替身（stand-in）：com.jialin.chat 聊天界面库不在任何可用的包仓库中，这里按 ChatActivity 的用法写了一个小的可用版本。
package com.jialin.chat;

import java.util.Date;

/**
 * 一条聊天消息。type：0 文字，1 表情；state：0 发送中，1 已发送，2 发送失败
 */
public class Message {

	private int type;
	private int state;
	private String fromUserName;
	private String content;
	private boolean isSend;// 自己发出的
	private boolean sendSucces;
	private Date time;
	MessageAdapter adapter;// 显示这条消息的列表，状态改变时刷新它

	/**
	 * 头像与接收人名称不显示，只为与原库的构造方法一致
	 */
	public Message(int type, int state, String fromUserName,
			String fromUserAvatar, String toUserName, String toUserAvatar,
			String content, boolean isSend, boolean sendSucces, Date time) {
		this.type = type;
		this.state = state;
		this.fromUserName = fromUserName;
		this.content = content;
		this.isSend = isSend;
		this.sendSucces = sendSucces;
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public String getContent() {
		return content;
	}

	public boolean isSend() {
		return isSend;
	}

	public boolean isSendSucces() {
		return sendSucces;
	}

	public void setSendSucces(boolean sendSucces) {
		this.sendSucces = sendSucces;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public Date getTime() {
		return time;
	}
}
