/*
 * Follows a homework entry from the homework tab into its detail screen. The open helper logs in
 * by phone number, switches to the tab, taps the row at the given position, and waits until the
 * detail screen and its picture grid are drawn. As a student, the first test checks the shown
 * text, the hidden add-answer button, and that the homework and answer pictures open the photo
 * viewer. As the teacher, the second test opens the add-answer screen for an entry that has no
 * answer.
 */
package com.norvolix.heartschool.activity.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.MainActivity;
import com.norvolix.heartschool.activity.PhotoShowActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeworkActivityTest extends AppTestBase {

	@Test
	public void detailShowsHomeworkPicturesAndAnswer() {
		HomeworkActivity detail = open("13800000011", 0);
		// The expected time line is built from today's date, so the seeded homework is read as
		// dated today at 08:30.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String shown = Ui.texts(detail.findViewById(android.R.id.content));
		assertEquals("认读生字\n语文\n王丽\n" + today + " 08:30:00\n和爸爸妈妈一起认读“人、口、手”三个字，每个字读三遍。\n"
				+ "图片1(点击查看)\n查看答案\n", shown);
		// The number logged in here belongs to a student, who gets no add-answer button.
		assertEquals(View.GONE, detail.findViewById(R.id.addanswer).getVisibility());
		shadowOf((GridView) detail.findViewById(R.id.homeworkPicList)).performItemClick(0);
		assertTrue(next(detail, PhotoShowActivity.class).getIntent().getStringExtra("path").endsWith("/files/hw1.png"));

		detail.findViewById(R.id.answer).performClick();
		AnswerShowActivity answer = next(detail, AnswerShowActivity.class);
		Ui.until(() -> answer.findViewById(R.id.answer_content) != null);
		GridView pictures = (GridView) answer.findViewById(R.id.answerList);
		Ui.until(() -> pictures.getChildCount() == 1);
		assertEquals("认读生字\n人：像一个人站着；口：像张开的嘴；手：有五根手指。\n图片1(点击查看)\n",
				Ui.texts(answer.findViewById(android.R.id.content)));
		shadowOf(pictures).performItemClick(0);
		assertTrue(next(answer, PhotoShowActivity.class).getIntent().getStringExtra("path").endsWith("/files/answer1.png"));
	}

	@Test
	public void teacherAddsAnAnswerWhenThereIsNone() {
		HomeworkActivity detail = open("13800000001", 1);
		assertEquals(View.GONE, detail.findViewById(R.id.answer).getVisibility());
		detail.findViewById(R.id.addanswer).performClick();
		// The add-answer screen receives the id of the row that was tapped, here "2".
		assertEquals("2", next(detail, AnswerAddActivity.class).getIntent().getStringExtra("homeworkID"));
	}

	/** 登录，在作业页点第 pos 项，等详情显示 */
	private HomeworkActivity open(String tel, int pos) {
		MainActivity main = loginToMain(tel);
		main.findViewById(R.id.RB_homework).performClick();
		Ui.until(() -> main.findViewById(R.id.homeworkList) != null
				&& ((ListView) main.findViewById(R.id.homeworkList)).getChildCount() > pos);
		ListView list = (ListView) main.findViewById(R.id.homeworkList);
		shadowOf(list).performItemClick(pos);
		HomeworkActivity detail = next(main, HomeworkActivity.class);
		Ui.until(() -> detail.findViewById(R.id.theme) != null);
		GridView pictures = (GridView) detail.findViewById(R.id.homeworkPicList);
		// getCount is the adapter's item count and getChildCount is the number of drawn cells, so
		// equality means every picture cell is laid out before a cell is clicked.
		Ui.until(() -> pictures.getChildCount() == pictures.getCount());
		return detail;
	}
}
