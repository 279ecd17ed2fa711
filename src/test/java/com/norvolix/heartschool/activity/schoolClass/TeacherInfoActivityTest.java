/*
 * Opens a teacher's info screen as two users. A student sees the teacher's tabs and a send-message
 * button, which starts a chat from the student's id to the teacher's. The teacher viewing their
 * own info gets a my-messages button and an edit-profile link. That link opens the update screen
 * with the teacher's name filled in.
 */
package com.norvolix.heartschool.activity.schoolClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.chat.ChatActivity;
import com.norvolix.heartschool.activity.chat.MyChatMsgActivity;

import org.junit.Test;

public class TeacherInfoActivityTest extends AppTestBase {

	@Test
	public void aStudentSeesTheTeacherTabsAndSendsAMessage() {
		TeacherInfoActivity info = openWangLi("13800000011");
		String head = Ui.texts(info.getWindow().getDecorView());
		assertTrue(head, head.contains("王丽\n女\n电话：13800000001\n") && !head.contains("修改资料"));
		// The first tab's page is read straight away, and the comment tab, index 1, is picked
		// before its page is read.
		Ui.until(() -> page(info, 0).contains("王老师带领小班(一)班参观了植物园。"));
		assertTrue(Ui.click(info.findViewById(R.id.indicator), "评论"));
		Ui.until(() -> page(info, 1).contains("王老师非常耐心，孩子很喜欢她。"));

		TextView send = (TextView) info.findViewById(R.id.userinfo);
		assertEquals("发送信息", send.getText().toString());
		send.performClick();
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// 2001 is the student who logged in with 13800000011, and 1001 is the teacher whose screen
		// is shown.
		assertEquals("2001", chat.getStringExtra("loginUserID"));
		assertEquals("1001", chat.getStringExtra("interlocutorID"));
	}

	@Test
	public void theTeacherHimselfOpensHisMessagesAndUpdatesHisInfo() {
		TeacherInfoActivity info = openWangLi("13800000001");
		TextView mine = (TextView) info.findViewById(R.id.userinfo);
		assertEquals("我的信息", mine.getText().toString());
		mine.performClick();
		assertEquals(MyChatMsgActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// Ui.click returns whether it found and clicked the text, which assertTrue checks.
		assertTrue(Ui.click(info.getWindow().getDecorView(), "修改资料"));
		UpDateUserInforActivity update = next(info, UpDateUserInforActivity.class);
		assertEquals("王丽", ((TextView) update.findViewById(R.id.userName)).getText().toString());
	}
}
