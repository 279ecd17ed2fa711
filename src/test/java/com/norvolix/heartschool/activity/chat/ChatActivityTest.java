package com.norvolix.heartschool.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.schoolClass.TeacherInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatActivityTest extends AppTestBase {

	@Test
	public void historyShowsAndASentMessageIsStored() throws Exception {
		TeacherInfoActivity info = openWangLi("13800000011");
		info.findViewById(R.id.userinfo).performClick();// 发送信息
		ChatActivity chat = next(info, ChatActivity.class);
		assertEquals("王丽", text(chat, R.id.menu));
		ListView list = (ListView) chat.findViewById(R.id.messageListview);
		Ui.until(() -> list.getChildCount() == 2);
		assertEquals("张小明  2025-05-20 07:50\n王老师好，小明今天有点咳嗽，麻烦多关照。\n已发送\n"
				+ "王丽  2025-05-20 08:10\n好的，我会注意让他多喝水。\n", Ui.texts(list));

		send(chat, "王老师，小明今天不咳嗽了");
		Ui.until(() -> list.getChildCount() == 3 && Ui.texts(list.getChildAt(2)).contains("已发送"));
		Ui.click(chat.findViewById(R.id.messageInputToolBox), "cig1");// 选一个表情
		Ui.until(() -> Ui.texts(list.getChildAt(list.getChildCount() - 1)).contains("cig1\n已发送"));
		String stored = call("/UserInfo.asmx/GetUserAllMsg", "UserID", "1001", "UserType", "0");// 王丽（老师）收到的
		assertTrue(stored, stored.contains("\"Message\":\"王老师，小明今天不咳嗽了\",\"Status\":\"0\",\"Module\":\"1\",\"SendUserID\":\"2001\""));
		assertTrue(stored, stored.contains("\"Message\":\"cig1\""));
	}

	@Test
	public void aMessageTheServerRefusesIsMarkedFailed() {
		login("13800000011", "123456");
		ChatActivity chat = open("2001", "1099");// 没有这个人：服务器回答 False
		ListView list = (ListView) chat.findViewById(R.id.messageListview);
		send(chat, "有人吗");
		Ui.until(() -> list.getChildCount() == 1 && Ui.texts(list).contains("发送失败"));
	}

	@Test
	public void chatOpensAndSendsWhileTheServerIsSilent() throws Exception {
		login("13800000011", "123456");
		whileServerSilent(() -> send(open("2001", "1001"), "在吗"));// 聊天记录未到时也能发送
	}

	/** 老师信息界面“发送信息”打开聊天的方式 */
	private ChatActivity open(String loginUserID, String interlocutorID) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		it.putExtra("loginUserID", loginUserID);
		it.putExtra("interlocutorID", interlocutorID);
		return Robolectric.buildActivity(ChatActivity.class, it).setup().get();
	}

	/** 在输入栏输入并点发送 */
	private static void send(ChatActivity chat, String text) {
		ViewGroup bar = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.messageInputToolBox)).getChildAt(0);
		((EditText) bar.getChildAt(2)).setText(text);
		bar.getChildAt(3).performClick();
	}
}
