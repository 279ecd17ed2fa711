/*
 * Covers batch comments. In the student selection screen a teacher picks a class on a wheel dialog
 * and ticks students, and their names and ids go back to the comment screen, which sends one
 * comment to each of them. The tests check that ticks survive a list redraw, and that the full
 * flow stores the comment for ticked students only. They also check that confirming the wheel, and
 * sending, each return inside whileServerSilent.
 */
package com.norvolix.heartschool.activity.teachings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.MainActivity;
import com.norvolix.heartschool.activity.schoolClass.StudentSelectActivity;
import com.norvolix.heartschool.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BatchCommentsActivityTest extends AppTestBase {

	/** 登录老师，打开选择学生界面并打开班级滚轮（小班(一)班） */
	private StudentSelectActivity selectWithWheel() {
		loginToMain("13800000001");
		StudentSelectActivity students = Robolectric.buildActivity(StudentSelectActivity.class).setup().get();
		// Clicking the class row opens the wheel dialog, which callers then reach through
		// ShadowDialog.getLatestDialog().
		students.findViewById(R.id.ll_class).performClick();
		return students;
	}

	@Test
	public void aClassIsPickedWhileTheServerIsSilent() throws Exception {
		selectWithWheel();
		whileServerSilent(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick());
	}

	@Test
	public void tickedStudentsStayTickedWhenTheListIsRedrawn() {
		ListView list = (ListView) selectWithWheel().findViewById(R.id.studentList);
		// Confirming the wheel at its starting class loads that class, which has three students.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
		Ui.until(() -> list.getChildCount() == 3);
		CheckBox first = (CheckBox) list.getChildAt(0);
		first.performClick();
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();// 列表重画（如滚走又滚回）
		// notifyDataSetChanged makes the list rebuild its rows, so the wait is for a new view at
		// position 0. That new view can only be ticked if the tick was kept outside the old
		// CheckBox.
		Ui.until(() -> list.getChildAt(0) != first);
		assertTrue(((CheckBox) list.getChildAt(0)).isChecked());
	}

	@Test
	public void teacherCommentsOnTheTickedStudentsOfAClass() throws Exception {
		MainActivity main = loginToMain("13800000001");
		ViewGroup arc = (ViewGroup) main.findViewById(R.id.arcmenu);
		arc.getChildAt(0).performClick();
		arc.getChildAt(2).performClick();// 批量点评
		BatchCommentsActivity batch = next(main, BatchCommentsActivity.class);

		batch.findViewById(R.id.RL_student).performClick();
		Intent select = shadowOf(batch).getNextStartedActivity();
		StudentSelectActivity students = Robolectric.buildActivity(StudentSelectActivity.class, select).setup().get();
		// 班级滚轮打开时显示的就是小班(一)班，直接确定
		students.findViewById(R.id.ll_class).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		// The confirm is pressed only after the grade text shows inside the dialog.
		Ui.until(() -> Ui.texts(wheel.getWindow().getDecorView()).contains("小班\n"));
		wheel.findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("小班(一)班", ((TextView) students.findViewById(R.id.textView_class)).getText().toString());
		ListView list = (ListView) students.findViewById(R.id.studentList);
		Ui.until(() -> list.getChildCount() == 3);
		assertEquals("张小明\n刘小红\n陈小军\n", Ui.texts(list));
		((CheckBox) list.getChildAt(0)).performClick();
		((CheckBox) list.getChildAt(1)).performClick();
		((CheckBox) list.getChildAt(2)).performClick();
		((CheckBox) list.getChildAt(1)).performClick();// 又取消了刘小红
		// Ticking the first, second and third then unticking the second leaves two students, which
		// the comment screen shows joined by a comma.
		students.findViewById(R.id.btn_sure).performClick();
		assertTrue(students.isFinishing());
		// The selection screen was built directly instead of being launched, so its result is
		// handed to the batch screen by hand with the original intent.
		shadowOf(batch).receiveResult(select, shadowOf(students).getResultCode(), shadowOf(students).getResultIntent());
		assertEquals("张小明,陈小军", ((TextView) batch.findViewById(R.id.textView_student)).getText().toString());

		((EditText) batch.findViewById(R.id.edit_msg)).setText("本周都按时午睡");
		batch.findViewById(R.id.btn_send).performClick();
		Ui.until(batch::isFinishing);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		for (String id : new String[] { "2001", "2003", "2002" }) {
			String comments = call("/UserInfo.asmx/GetUserComment", "userid", id, "info", "1");
			// The comment must be found for 2001 and 2003, the ticked students, and not for 2002,
			// the unticked one. The id is the failure message.
			assertEquals(id, !id.equals("2002"), comments.contains("本周都按时午睡"));
		}
	}

	@Test
	public void sendingReturnsWhileTheServerIsSilent() throws Exception {
		((MyApplication) RuntimeEnvironment.getApplication()).setUserID("1001");
		// Only a user id is set on the application, with no login, before the screen is built.
		BatchCommentsActivity batch = Robolectric.buildActivity(BatchCommentsActivity.class).setup().get();
		batch.findViewById(R.id.RL_student).performClick();
		// The selection result is injected directly, with stuListIDStr holding one id, so the send
		// has a student without using the selection screen.
		shadowOf(batch).receiveResult(shadowOf(batch).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("stuListIDStr", "2001"));
		whileServerSilent(() -> batch.findViewById(R.id.btn_send).performClick());
	}
}
