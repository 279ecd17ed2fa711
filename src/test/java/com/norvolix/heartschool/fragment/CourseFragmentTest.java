/*
 * Checks the timetable tab for a student and a teacher: what each cell holds, which term's data is
 * shown, and that today's column is marked red. The cells are item_<row><day> views looked up by
 * resource name, and a spinner switches between lessons with times and times only. The expected
 * strings depend on the current month and weekday, so the test reads the calendar in the same way.
 */
package com.norvolix.heartschool.fragment;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.MainActivity;

import java.util.Calendar;

import org.junit.Test;

public class CourseFragmentTest extends AppTestBase {

	@Test
	public void studentSeesHisClassTimetableThenTimesOnly() {
		// 5月至9月为第一学期的课表和作息，其余为第二学期
		int month = Calendar.getInstance().get(Calendar.MONTH);
		// Calendar months are zero-based (MAY 4, SEPTEMBER 8), so May to September selects the
		// first-term strings. For example, October (9) takes the second-term ones.
		boolean first = month >= Calendar.MAY && month <= Calendar.SEPTEMBER;
		MainActivity main = courseTab("13800000011");
		// 小班(一)班 周一第1节、周三第7节，周五第7节无课
		assertEquals(first ? "数学\n08:30-09:00\n" : "语文\n08:40-09:10\n", Ui.texts(cell(main, 1, 1)));
		assertEquals(first ? "劳动\n15:50-16:20\n" : "科学\n15:40-16:10\n", Ui.texts(cell(main, 7, 3)));
		// Friday's seventh period has no lesson, so the cell has no text.
		assertEquals("", Ui.texts(cell(main, 7, 5)));
		assertEquals(first ? "课间操\n09:50-10:20\n" : "课间操\n10:00-10:25\n", Ui.texts(main.findViewById(R.id.item_exercise)));
		assertEquals(first ? "午休\n12:00-14:20\n" : "午休\n12:00-14:00\n", Ui.texts(main.findViewById(R.id.item_noon)));

		// 今天（周一至周五）那一列有课的格标红，别的列不标红
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		for (int day = 1; day <= 5; day++) {
			// The message "周"+day names the failing weekday.
			assertEquals("周" + day, day == today, isRed(cell(main, 1, day)));
		}

		// 时间表：只有时间
		((Spinner) main.findViewById(R.id.SP_schedule_type)).setSelection(1);
		Ui.until(() -> cell(main, 1, 1).findViewById(R.id.subject).getVisibility() == View.GONE);
		assertEquals(first ? "08:30-09:00\n" : "08:40-09:10\n", Ui.texts(cell(main, 1, 1)));
	}

	@Test
	public void teacherSeesHisOwnLessons() {
		MainActivity main = courseTab("13800000001");
		// 王丽教小班(一)(二)班语文、美术：周一第1、2节是语文（两学期都是），第3节没有她的课
		assertEquals("语文", Ui.texts(cell(main, 1, 1)).split("\n")[0]);
		assertEquals("语文", Ui.texts(cell(main, 2, 1)).split("\n")[0]);
		// A period the teacher does not teach is an empty cell.
		assertEquals("", Ui.texts(cell(main, 3, 1)));
	}

	@Test
	public void timetableShowsWhileTheServerIsSilent() throws Exception {
		MainActivity main = loginToMain("13800000011");
		whileServerSilent(() -> {
			main.findViewById(R.id.RB_course).performClick();
			Ui.until(() -> true);
			((Spinner) main.findViewById(R.id.SP_schedule_type)).setSelection(1);
			Ui.until(() -> true);
		});
	}

	private MainActivity courseTab(String tel) {
		MainActivity main = loginToMain(tel);
		main.findViewById(R.id.RB_course).performClick();
		// Returns only once item_11 exists and has text, which means the timetable has been
		// filled.
		Ui.until(() -> main.findViewById(R.id.item_11) != null && Ui.texts(main.findViewById(R.id.item_11)).length() > 0);
		return main;
	}

	/** 第 row 节、星期 day 的格 */
	private static View cell(MainActivity main, int row, int day) {
		// The id name joins row and day, e.g. row 7, day 3 gives "item_73". This only works for
		// single-digit rows and days (1-7, 1-5).
		return main.findViewById(main.getResources().getIdentifier("item_" + row + day, "id", main.getPackageName()));
	}

	private static boolean isRed(View v) {
		// Only a ColorDrawable background of exactly Color.RED counts; any other background is
		// taken as not red.
		return v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == Color.RED;
	}
}
