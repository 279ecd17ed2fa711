/*
 * Tests assigning homework from the main screen's arc menu. A class is picked on a two-wheel
 * dialog, then a subject, title, text and picture are filled in, and the send uploads the picture
 * and stores the homework. The result is found by listing the teacher's homework for today,
 * matching the title, and then fetching the entry in full to compare its text and picture bytes.
 * The second test checks that a failed picture upload stores no homework.
 */
package com.norvolix.heartschool.activity.teachings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.MainActivity;
import com.norvolix.heartschool.mainView.view.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;

public class HomeWorkAddActivityTest extends AppTestBase {

	@Test
	public void teacherAssignsHomeworkWithAPictureToTheChosenClass() throws Exception {
		MainActivity main = loginToMain("13800000001");
		ViewGroup arc = (ViewGroup) main.findViewById(R.id.arcmenu);
		arc.getChildAt(0).performClick();
		arc.getChildAt(1).performClick();// 布置作业
		HomeWorkAddActivity add = next(main, HomeWorkAddActivity.class);

		// 班级滚轮：中班 (二)班
		add.findViewById(R.id.RL_class).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		// The grade wheel must be filled before setCurrentItem is used, so the wait is on its
		// text.
		Ui.until(() -> Ui.texts(wheel.findViewById(R.id.wv_gradename)).length() > 0);
		((WheelView) wheel.findViewById(R.id.wv_gradename)).setCurrentItem(1);
		((WheelView) wheel.findViewById(R.id.wv_classname)).setCurrentItem(1);
		// Index 1 on each wheel is the second grade and the second class, which the class field
		// then shows.
		wheel.findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("中班(二)班", ((TextView) add.findViewById(R.id.textView_class)).getText().toString());

		((Spinner) add.findViewById(R.id.sp_subject)).setSelection(7);// 美术
		((EditText) add.findViewById(R.id.title)).setText("画一只小猫");
		((EditText) add.findViewById(R.id.edit_msg)).setText("用蜡笔画，明天带来");
		File png = pickPicture(add, 0xff3366cc);
		assertEquals(1, ((LinearLayout) add.findViewById(R.id.storage_imagebutton_gallery)).getChildCount());

		add.findViewById(R.id.btn_send).performClick();
		Ui.until(add::isFinishing);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		// 服务器上：王丽今天的作业里有它，班级与科目为所选
		JSONObject row = null;
		// The lookup uses the teacher's id and today's ISO date, so the homework just sent is
		// among the returned rows and is matched by title.
		JSONArray today = new JSONObject(call("/HomeWork.asmx/GetHomeWorkToTeacherID", "teacherid", "1001",
				"day", LocalDate.now().toString())).getJSONArray("GetHomeWorkToTeacherID");
		for (int i = 0; i < today.length(); i++)
			if (today.getJSONObject(i).getString("Title").equals("画一只小猫"))
				row = today.getJSONObject(i);
		// On a miss, the whole day's list becomes the failure message.
		assertNotNull(today.toString(), row);
		// The subject is stored as its spinner position, so Info reads 7 after the grade and class
		// names.
		assertEquals("中班(二)班7", row.getString("GradeName") + row.getString("BanName") + row.getString("Info"));
		JSONObject hw = new JSONObject(call("/HomeWork.asmx/GetHomeWork", "id", row.getString("ID")))
				.getJSONArray("GetHomeWork").getJSONObject(0);
		assertEquals("用蜡笔画，明天带来", hw.getString("Module"));
		// The stored Image URL must serve exactly the bytes of the picked file.
		assertArrayEquals(Files.readAllBytes(png.toPath()), new URL(hw.getString("Image")).openStream().readAllBytes());
	}

	@Test
	public void aLongPressOpensNoViewerAndAPictureThatFailsToUploadSendsNoHomework() throws Exception {
		MainActivity main = loginToMain("13800000001");
		ViewGroup arc = (ViewGroup) main.findViewById(R.id.arcmenu);
		arc.getChildAt(0).performClick();
		arc.getChildAt(1).performClick();
		HomeWorkAddActivity add = next(main, HomeWorkAddActivity.class);
		add.findViewById(R.id.RL_class).performClick();
		// The wheel is confirmed at its starting position, which gives a class without choosing
		// one.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
		((EditText) add.findViewById(R.id.title)).setText("画一只小狗");
		File png = pickPicture(add, 0xff3366cc);
		longPressThenFailedUploads(add, png, R.id.btn_send);
		// No entry titled after the failed send appears in today's list, so nothing was stored.
		assertFalse(call("/HomeWork.asmx/GetHomeWorkToTeacherID", "teacherid", "1001", "day", LocalDate.now().toString())
				.contains("画一只小狗"));
	}
}
