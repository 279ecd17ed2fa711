// 替身（stand-in）：com.jialin.chat 聊天界面库不在任何可用的包仓库中，这里按 ChatActivity 的用法写了一个小的可用版本。
package com.jialin.chat;

/**
 * 输入栏的操作：发送文字、选中表情、选中功能项
 */
public interface OnOperationListener {

	void send(String content);

	void selectedFace(String content);

	void selectedFuncation(int index);
}
