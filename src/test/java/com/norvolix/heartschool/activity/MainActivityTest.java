package com.norvolix.heartschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.teachings.BatchCommentsActivity;
import com.norvolix.heartschool.activity.teachings.HomeWorkAddActivity;
import com.norvolix.heartschool.dao.ClassDAO;
import com.norvolix.heartschool.dao.SubjectDAO;
import com.norvolix.heartschool.dao.Teacher_ClassDAO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

	@Test
	public void teacherMainStoresDataSwitchesTabsArcMenuAndAsksToQuit() {
		MainActivity main = loginToMain("13800000001");
		TextView title = (TextView) main.findViewById(R.id.menu);
		assertEquals("学校", title.getText().toString());

		// 班级、科目、老师的班级已存入数据库
		assertEquals(6, new ClassDAO(main).findAllClassInfor().size());
		assertEquals("中班", new ClassDAO(main).findClassInforByGradeNameAndClassName("中班", "(二)班").getProName());
		assertEquals("美术", new SubjectDAO(main).findSubjectVOBySubjectNumber("7").getSubjectName());
		assertEquals(2, new Teacher_ClassDAO(main).findClassInforByTeacherID("1001").size());

		// 底部五个标签：标题和显示的页
		int[] tabs = { R.id.RB_class, R.id.RB_course, R.id.RB_homework, R.id.RB_message, R.id.RB_school };
		String[] titles = { "班级", "课程时间表", "家庭作业", "通知", "学校" };
		int[] pages = { R.id.ll_class, R.id.SP_schedule_type, R.id.homeworkList, R.id.hotNewsList, R.id.myViewPager };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Ui.until(() -> true);
			assertEquals(titles[i], title.getText().toString());
			assertEquals(titles[i], 1, visiblePages(main, pages));
			assertTrue(titles[i], shownPage(main, pages[i]));
		}

		// 弧形菜单：点开后第1项布置作业，第2项批量点评
		ViewGroup arc = (ViewGroup) main.findViewById(R.id.arcmenu);
		assertEquals(View.VISIBLE, arc.getVisibility());
		arc.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, arc.getChildAt(1).getVisibility());
		arc.getChildAt(1).performClick();
		assertEquals(HomeWorkAddActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		arc.getChildAt(0).performClick();
		arc.getChildAt(2).performClick();
		assertEquals(BatchCommentsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// 返回键：问是否退出，确定后结束
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Ui.texts(ask.getWindow().getDecorView()).contains("是否退出程序"));
		assertFalse(main.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.until(main::isFinishing);
	}

	private static boolean shownPage(MainActivity main, int id) {
		View v = main.findViewById(id);
		return v != null && v.isShown();
	}

	private static int visiblePages(MainActivity main, int[] ids) {
		int n = 0;
		for (int id : ids) {
			n += shownPage(main, id) ? 1 : 0;
		}
		return n;
	}
}
