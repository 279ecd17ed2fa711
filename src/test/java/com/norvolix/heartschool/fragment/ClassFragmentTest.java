/*
 * Drives the class tab of the main screen, logged in with a number the tests treat as a teacher's
 * and with one treated as a student's. The grid shows the class's students by default and its
 * teachers after select_teacher. Tapping a cell opens StudentInforActivity with a "stuID" extra or
 * TeacherInfoActivity with a "teacherID" extra. The class label and grid follow whatever is picked
 * in the class wheel dialog, using the pick helper from ChangeClassWheelDialogTest.
 */
package com.norvolix.heartschool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.norvolix.heartschool.mainView.ChangeClassWheelDialogTest.pick;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.MainActivity;
import com.norvolix.heartschool.activity.schoolClass.StudentInforActivity;
import com.norvolix.heartschool.activity.schoolClass.TeacherInfoActivity;
import com.norvolix.heartschool.mainView.view.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ClassFragmentTest extends AppTestBase {

	@Test
	public void teacherSeesStudentsTeachersAndChangesClass() {
		MainActivity main = classTab("13800000001");
		TextView cls = (TextView) main.findViewById(R.id.textView_class);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// The teacher's class shows as grade plus class name.
		assertEquals("小班(一)班", cls.getText().toString());
		Ui.until(() -> grid.getChildCount() == 3);
		// Each cell's text ends with a newline, so three names give three lines.
		assertEquals("张小明\n刘小红\n陈小军\n", Ui.texts(grid));
		// 有照片的学生显示下载的照片
		ImageView photo = (ImageView) grid.getChildAt(0).findViewById(R.id.item_image);
		// The drawable counts as the downloaded photo only once it is a BitmapDrawable; the first
		// student has one.
		Ui.until(() -> photo.getDrawable() instanceof BitmapDrawable);

		shadowOf(grid).performItemClick(2);
		StudentInforActivity stu = next(main, StudentInforActivity.class);
		// Position 2 is 陈小军, whose ID 2003 is passed on.
		assertEquals("2003", stu.getIntent().getStringExtra("stuID"));

		main.findViewById(R.id.select_teacher).performClick();
		Ui.until(() -> Ui.texts(grid).equals("王丽\n李强\n赵敏\n陈刚\n"));
		shadowOf(grid).performItemClick(1);
		// Position 1 in the teacher list is 李强, ID 1002.
		assertEquals("1002", next(main, TeacherInfoActivity.class).getIntent().getStringExtra("teacherID"));

		// 选择班级：中班 (二)班
		main.findViewById(R.id.ll_class).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		pick((WheelView) wheel.findViewById(R.id.wv_gradename), "中班");
		pick((WheelView) wheel.findViewById(R.id.wv_classname), "(二)班");
		wheel.findViewById(R.id.btn_myinfo_sure).performClick();
		// The label changes as soon as the sure button is clicked, before the grid reloads.
		assertEquals("中班(二)班", cls.getText().toString());
		// The grid is still on teachers, so after the change it lists the new class's teachers (赵敏
		// also teaches the first class). Only select_student brings back students.
		Ui.until(() -> Ui.texts(grid).equals("赵敏\n孙红\n周亮\n"));
		main.findViewById(R.id.select_student).performClick();
		Ui.until(() -> Ui.texts(grid).equals("何小飞\n郭小丽\n"));
	}

	@Test
	public void studentOpensOnlyHimself() {
		MainActivity main = classTab("13800000011");
		// The student login hides the arc menu.
		assertEquals(View.GONE, main.findViewById(R.id.arcmenu).getVisibility());
		assertEquals("小班(一)班", ((TextView) main.findViewById(R.id.textView_class)).getText().toString());
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		Ui.until(() -> grid.getChildCount() == 3);
		shadowOf(grid).performItemClick(1);
		// Tapping a classmate only shows a toast and starts no activity, while his own cell
		// (position 0) opens his own information.
		assertEquals("你无法查看你的同学信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(grid).performItemClick(0);
		assertEquals("2001", next(main, StudentInforActivity.class).getIntent().getStringExtra("stuID"));
		// 学生也能打开老师的信息
		main.findViewById(R.id.select_teacher).performClick();
		// The student sees four teachers, and position 0 is 王丽, ID 1001.
		Ui.until(() -> grid.getChildCount() == 4);
		shadowOf(grid).performItemClick(0);
		assertEquals("1001", next(main, TeacherInfoActivity.class).getIntent().getStringExtra("teacherID"));
	}

	@Test
	public void studentsAndTeachersLoadWhileTheServerIsSilent() throws Exception {
		// The test passes only if opening the tab and then the teacher list inside
		// whileServerSilent goes through without an exception.
		MainActivity main = loginToMain("13800000001");
		whileServerSilent(() -> {
			main.findViewById(R.id.RB_class).performClick();
			Ui.until(() -> true);
			main.findViewById(R.id.select_teacher).performClick();
		});
	}

	/**
	 * Logs in, switches to the class tab and returns only after the grid view exists, because the
	 * fragment's views appear after the tab click.
	 */
	private MainActivity classTab(String tel) {
		MainActivity main = loginToMain(tel);
		main.findViewById(R.id.RB_class).performClick();
		Ui.until(() -> main.findViewById(R.id.gridview) != null);
		return main;
	}
}
