/*
 * Checks the teacher's own message list. The first test adds a message through the
 * AddCommunication service, logs in as the teacher, opens the screen and reads back its two rows
 * with the senders' names. The second test only builds the screen inside whileServerSilent and
 * makes no assertions of its own, so it passes when that call returns without throwing.
 */
package com.norvolix.heartschool.activity.chat;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyChatMsgActivityTest extends AppTestBase {

	@Test
	public void theMessagesSentToMeWithTheSendersNames() throws Exception {
		// 李强老师（0）给王丽发一条，王丽给张小明发的一条不算她收到的
		assertEquals("True", call("/UserInfo.asmx/AddCommunication", "senduserid", "1002", "sendinfo", "0",
				"sendname", "明天一起教研", "acceptuserid", "1001", "acceptinfo", "0", "message", "1"));
		login("13800000001", "123456");
		// 老师本人在老师信息界面点“我的信息”打开它
		MyChatMsgActivity mine = Robolectric.buildActivity(MyChatMsgActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.mymsgList);
		Ui.until(() -> list.getChildCount() == 2);
		// 每项：发送人（GetUserInfo 取的名字）、时间、标题、内容
		assertEquals("张小明\n2025-05-20 07:50:00\n张小明\n王老师好，小明今天有点咳嗽，麻烦多关照。\n", Ui.texts(list.getChildAt(0)));
		String second = Ui.texts(list.getChildAt(1));
		// The second row's time comes from when the message was added, so only two parts are
		// compared: the three-character sender prefix, and the text after the first line break
		// from index 3 onwards.
		assertEquals("李强\n", second.substring(0, 3));
		assertEquals("李强\n明天一起教研\n", second.substring(second.indexOf('\n', 3) + 1));
	}

	@Test
	public void myMessagesOpenWhileTheServerIsSilent() throws Exception {
		login("13800000001", "123456");
		whileServerSilent(() -> Robolectric.buildActivity(MyChatMsgActivity.class).setup());
	}
}
