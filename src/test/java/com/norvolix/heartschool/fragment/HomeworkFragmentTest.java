/*
 * Checks the homework tab. A teacher picks a date from a wheel dialog and hides homework by
 * swiping a row and confirming in an action sheet. Hidden items are kept per account and are still
 * hidden when the tab is opened again. homeworkTab, list, pickDay and delete hold the shared
 * steps. The date wheel is moved relative to the year it currently shows, and the swipe is made of
 * raw touch events so that the row's delete button appears.
 */
package com.norvolix.heartschool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.MainActivity;
import com.norvolix.heartschool.mainView.view.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class HomeworkFragmentTest extends AppTestBase {

	@Test
	public void teacherPicksADayAndHidesHisHomework() throws Exception {
		MainActivity main = homeworkTab("13800000002");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, text(main, R.id.textView_time));
		// This account has no homework for today.
		assertEquals("", Ui.texts(list(main)));
		// The finally block sets the date back to today even if an assertion fails, so the last
		// assertion always checks the restored label.
		try {
			pickDay(main, 2025, 5, 19);
			assertEquals("2025-05-19", text(main, R.id.textView_time));
			Ui.until(() -> list(main).getCount() > 0);
			// Each row is the title, then the author and time separated by three spaces.
			assertEquals("数一数\n李强   2025-05-19 09:00:00\n", Ui.texts(list(main)));
			delete(main, 0, R.id.actionsheet_delete);
			assertEquals("", Ui.texts(list(main)));
		} finally {
			Calendar c = Calendar.getInstance();
			pickDay(main, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		}
		assertEquals(today, text(main, R.id.textView_time));
	}

	@Test
	public void hideIsTheTeachersAndReadTheStudents() throws Exception {
		MainActivity teacher = homeworkTab("13800000001");
		assertEquals("认读生字\n画一画春天\n", titles(teacher));
		// Cancelling in the action sheet keeps the row; choosing delete hides only the first one.
		delete(teacher, 0, R.id.actionsheet_cancel);
		assertEquals("认读生字\n画一画春天\n", titles(teacher));
		delete(teacher, 0, R.id.actionsheet_delete);
		assertEquals("画一画春天\n", titles(teacher));

		MainActivity student = homeworkTab("13800000011");
		assertEquals("认读生字\n画一画春天\n", titles(student));
		// The student hides the second item, a different one from the teacher's.
		delete(student, 1, R.id.actionsheet_delete);
		assertEquals("认读生字\n", titles(student));

		// 重新打开：各自的列表仍不显示，互不影响
		assertEquals("画一画春天\n", titles(homeworkTab("13800000001")));
		assertEquals("认读生字\n", titles(homeworkTab("13800000011")));
	}

	@Test
	public void homeworkLoadsWhileTheServerIsSilent() throws Exception {
		MainActivity main = loginToMain("13800000002");
		whileServerSilent(() -> {
			main.findViewById(R.id.RB_homework).performClick();
			Ui.until(() -> true);
			pickDay(main, 2025, 5, 19);
		});
	}

	private MainActivity homeworkTab(String tel) throws Exception {
		MainActivity main = loginToMain(tel);
		main.findViewById(R.id.RB_homework).performClick();
		Ui.until(() -> main.findViewById(R.id.homeworkList) != null && main.findViewById(R.id.homeworkList).isShown());
		// 列表在后台取两次（onActivityCreated、onResume）：等到没有线程还在 HomeworkFragment 的加载里，两次都已取完
		Ui.until(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(HomeworkFragment.class.getName() + "$"))));
		// The tab title is checked only after the adapter is set.
		Ui.until(() -> list(main).getAdapter() != null);
		assertEquals("家庭作业", text(main, R.id.menu));
		return main;
	}

	private static ListView list(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.homeworkList);
		// The condition asks for one child view per adapter item, so getChildAt reaches every row.
		Ui.until(() -> list.getChildCount() == list.getCount());
		return list;
	}

	private static String titles(MainActivity main) {
		ListView list = list(main);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Reads only the title view of each row, leaving out the author and time.
			sb.append(((TextView) list.getChildAt(i).findViewById(R.id.homework_title)).getText()).append('\n');
		}
		return sb.toString();
	}

	/** 打开日期框，滚到那天，点确定 */
	private static void pickDay(MainActivity main, int year, int month, int day) {
		main.findViewById(R.id.ll_time).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WheelView y = (WheelView) dialog.findViewById(R.id.wv_birth_year);
		int shownYear = Integer.parseInt(Ui.texts(y.getChildAt(2)).trim());// 5 项中间的是当前项
		// The year wheel is moved by an offset from the year it shows. For example, if it shows
		// 2026 and 2025 is wanted, the current item goes down by one. The month and day wheels
		// take zero-based indexes, so May is 4 and the 19th is 18.
		y.setCurrentItem(y.getCurrentItem() + year - shownYear);
		((WheelView) dialog.findViewById(R.id.wv_birth_month)).setCurrentItem(month - 1);
		((WheelView) dialog.findViewById(R.id.wv_birth_day)).setCurrentItem(day - 1);
		dialog.findViewById(R.id.btn_birth_sure).performClick();
		// The dialog must have closed before the label is read.
		Ui.until(() -> !dialog.isShowing());
	}

	/** 向左滑动第 pos 项，点它的删除，在底部菜单点 button */
	private static void delete(MainActivity main, int pos, int button) {
		ListView list = list(main);
		View item = list.getChildAt(pos);
		// The touch starts at the row's vertical middle, 10 px from the list's right edge. Five
		// moves of right/6 each, 10 ms apart, bring it to right/6, where it is lifted, so the
		// swipe crosses about five sixths of the width.
		float y = item.getTop() + item.getHeight() / 2f;
		float right = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, right - i * right / 6, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, right / 6, y, 0));
		View del = item.findViewById(R.id.delete_action);
		// If the swipe did not open the row, the delete button is not shown and the test stops
		// here with this message.
		assertTrue("删除没有出现", del.isShown());
		del.performClick();
		// The delete button opens a bottom sheet, which is the latest dialog. button picks delete
		// or cancel in it.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(button).performClick();
		Ui.until(() -> !sheet.isShowing());
	}
}
