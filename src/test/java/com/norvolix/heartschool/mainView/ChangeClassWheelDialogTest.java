/*
 * Tests ChangeClassWheelDialog on classes stored in the local database: which grades and classes
 * the two wheels list, and that the listener receives the grade and class only on the sure button.
 * It also checks that a failed download leaves the stored classes in place. pick taps a visible
 * wheel item with a down and up touch pair, and ClassFragmentTest imports it as well.
 */
package com.norvolix.heartschool.mainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.dao.ClassDAO;
import com.norvolix.heartschool.mainView.view.WheelView;
import com.norvolix.heartschool.vo.ClassInfor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangeClassWheelDialogTest extends AppTestBase {

	@Test
	public void classWheelListsThePickedGradesClassesAndHandsBothOver() {
		// A plain Activity hosts the dialog, so it is tested without the main screen.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 数据库里的班级（不下载）：各年级班级数不同，不按年级顺序，还有年级表里没有的托班
		List<ClassInfor> classes = new ArrayList<ClassInfor>();
		String[][] rows = { { "中班", "(甲)班" }, { "小班", "(一)班" }, { "小班", "(二)班" }, { "小班", "(三)班" },
				{ "大班", "(一)班" }, { "大班", "(二)班" }, { "托班", "(一)班" } };
		for (int i = 0; i < rows.length; i++) {
			ClassInfor c = new ClassInfor();
			// IDs run from "90" to "96", one for each row.
			c.setID("9" + i);
			c.setClassID("9" + i);
			c.setProName(rows[i][0]);
			c.setGradeName(rows[i][1]);
			classes.add(c);
		}
		new ClassDAO(activity).addClassInfor(classes);

		String[] picked = new String[2];
		ChangeClassWheelDialog dialog = new ChangeClassWheelDialog(activity, false);
		dialog.setClassListener((grade, cls) -> {
			picked[0] = grade;
			picked[1] = cls;
		});
		dialog.show();
		WheelView grades = (WheelView) dialog.findViewById(R.id.wv_gradename);
		WheelView names = (WheelView) dialog.findViewById(R.id.wv_classname);
		Ui.until(() -> Ui.texts(names).length() > 0);
		// The grade wheel lists 小班, 中班, 大班 in that order, not in database order, and leaves out
		// 托班. The class wheel starts with the first grade's classes.
		assertEquals("小班\n中班\n大班\n", Ui.texts(grades));
		assertEquals("(一)班\n(二)班\n(三)班\n", Ui.texts(names));
		pick(names, "(三)班");
		pick(grades, "中班");
		// Changing the grade replaces the class wheel's items: 中班 has one class, 大班 two.
		assertEquals("(甲)班\n", Ui.texts(names));
		pick(grades, "大班");
		assertEquals("(一)班\n(二)班\n", Ui.texts(names));
		// 取消不交出
		dialog.findViewById(R.id.btn_myinfo_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog without calling the listener, so picked stays unset.
		assertEquals(null, picked[0]);
		// 再打开：选大班 (二)班，确定交出年级和班级
		dialog.show();
		// Shown again, the dialog still has 大班 selected, so picking (二)班 hands over "大班(二)班".
		pick(names, "(二)班");
		dialog.findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("大班(二)班", picked[0] + picked[1]);
		assertFalse(dialog.isShowing());

		// 断网时下载班级失败：本地的班级不删
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ChangeClassWheelDialog.downloadAllClass(activity);
		assertEquals(7, new ClassDAO(activity).findAllClassInfor().size());
	}

	@Test
	public void classWheelOpensWhileTheServerIsSilent() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		whileServerSilent(() -> new ChangeClassWheelDialog(activity, true).show());
	}

	/** 像用户一样点滚轮上显示的那一项 */
	public static void pick(WheelView wheel, String text) {
		// The condition waits until the wheel has been laid out and shows the text as one of its
		// items.
		Ui.until(() -> wheel.getHeight() > 0 && Ui.texts(wheel).contains(text + "\n"));
		for (int i = 0; i < wheel.getChildCount(); i++) {
			View item = wheel.getChildAt(i);
			// The match is exact, including the trailing newline, so a text that only contains the
			// wanted one does not count.
			if (Ui.texts(item).equals(text + "\n")) {
				float y = item.getTop() + item.getHeight() / 2f;
				long t = SystemClock.uptimeMillis();
				// Down and up with the same time and position at the item's vertical middle make a
				// tap, not a drag.
				wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
				wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
				Ui.until(() -> true);
				return;
			}
		}
		// Reached only when no visible item matches; the message lists what the wheel shows.
		throw new AssertionError("滚轮上没有 " + text + "：" + Ui.texts(wheel));
	}
}
