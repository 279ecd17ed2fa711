/*
 * Checks the student info screen, where an indicator picks one of five tabs. Each tab is a pager
 * page of notes, with an add button labelled after the tab. The tests cover four things: the
 * chosen tab staying put across a pause and resume, the notes on every tab, the no-data text for a
 * student with no notes, and two tabs opened inside whileServerSilent. For every tab they also
 * check which add screen the button starts, with the student id and type 1.
 */
package com.norvolix.heartschool.activity.schoolClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StudentInforActivityTest extends AppTestBase {

	@Test
	public void backFromAnAddScreenTheTabStaysTheOneTheAddLabelNames() {
		StudentInforActivity info = openStudent(loginToMain("13800000001"), 0);
		Ui.click(info.findViewById(R.id.indicator), "奖励");
		new Instrumentation().callActivityOnPause(info);// 去添加界面又回来
		new Instrumentation().callActivityOnResume(info);
		// The label and the pager index must agree after the resume. The reward tab is the second
		// one, so its page index is 1.
		assertEquals("添加奖励", text(info, R.id.userinfo));
		assertEquals(1, ((ViewPager) info.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void teacherSeesTheStudentsNotesTabByTabAndAddsEachKind() {
		MainActivity main = loginToMain("13800000001");
		StudentInforActivity info = openStudent(main, 0);
		String[] tabs = { "动态", "奖励", "成绩", "评论", "荣誉" };
		String[] notes = { "今天张小明主动帮助小朋友收拾玩具。", "午睡表现好，奖励小红花一朵。", "认识了10个生字，能数到50。",
				"本周进步很大，吃饭不挑食了。", "获得本月“礼貌小明星”称号。" };
		Class<?>[] adds = { AddDynamicMessageActivity.class, AddRewardMessageActivity.class, AddResultsMessageActivity.class,
				AddCommentMessageActivity.class, AddHonorMessageActivity.class };
		String head = Ui.texts(info.getWindow().getDecorView());
		// The header holds name, sex and class, and the teacher gets no edit-profile link on a
		// student's screen.
		assertTrue(head, head.contains("张小明\n男\n小班(一)班\n") && !head.contains("修改资料"));
		for (int i = 0; i < tabs.length; i++) {
			assertTrue(tabs[i], Ui.click(info.findViewById(R.id.indicator), tabs[i]));
			// The loop counter changes, so it is copied to an effectively final local that the
			// lambda can capture.
			int tab = i;
			Ui.until(() -> page(info, tab).contains(notes[tab]));
			TextView add = (TextView) info.findViewById(R.id.userinfo);
			assertEquals("添加" + tabs[i], add.getText().toString());
			add.performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// screen its own click started.
			Intent it = shadowOf(info).getNextStartedActivity();
			assertEquals(adds[i].getName(), it.getComponent().getClassName());
			assertEquals("2001", it.getStringExtra("userID"));
			assertEquals("1", it.getStringExtra("userType"));
		}

		// 没有记录的学生：每个标签都是“暂无数据”
		StudentInforActivity empty = openStudent(main, 1);
		assertTrue(Ui.texts(empty.getWindow().getDecorView()).contains("刘小红\n女\n小班(一)班\n"));
		for (int i = 0; i < tabs.length; i++) {
			Ui.click(empty.findViewById(R.id.indicator), tabs[i]);
			int tab = i;
			// A student without notes must show exactly the no-data line on every page, with
			// nothing else.
			Ui.until(() -> page(empty, tab).equals("暂无数据\n"));
		}
	}

	@Test
	public void theTabsOpenWhileTheServerIsSilent() throws Exception {
		loginToMain("13800000001");
		whileServerSilent(() -> {
			StudentInforActivity info = Robolectric.buildActivity(StudentInforActivity.class,
					new Intent().putExtra("stuID", "2001")).setup().get();
			Ui.click(info.findViewById(R.id.indicator), "成绩");
			Ui.click(info.findViewById(R.id.indicator), "荣誉");
		});
	}
}
