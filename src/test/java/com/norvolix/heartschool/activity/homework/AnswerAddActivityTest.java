/*
 * Drives the screen that adds an answer to a homework item. The screen opens with the homework id
 * and title as extras, the time is picked in a popup, and pictures go into a gallery strip. The
 * submit button sends the answer. Each test reads the homework back through GetHomeWork and
 * compares its status, answer text, time and picture bytes with what was entered. The cases
 * covered are a missing time, an unknown homework id, an answer with no pictures, and a picture
 * whose upload fails.
 */
package com.norvolix.heartschool.activity.homework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.PhotoScrollActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

public class AnswerAddActivityTest extends AppTestBase {

	@Test
	public void timePicturesAndTextAreUploadedAndSent() throws Exception {
		AnswerAddActivity add = open("2", "画一画春天");
		assertTrue(Ui.texts(add.getWindow().getDecorView()).contains("画一画春天"));
		// 没有选时间：提示，不发送
		add.findViewById(R.id.userinfo).performClick();
		assertEquals("请选择最快可以查看日期", ShadowToast.getTextOfLatestToast());
		// The homework read back right after the refused click still has status 0, so nothing was
		// recorded.
		assertEquals("0", homework("2").getString("AnswerStatus"));

		// DatePicker.updateDate takes a zero-based month, so 0 is January and the field reads
		// 2030-01-02 07:05:00.
		pickTime(add, 2030, 0, 2, 7, 5);
		TextView time = (TextView) add.findViewById(R.id.edit_time);
		assertEquals("2030-01-02 07:05:00", time.getText().toString());
		((EditText) add.findViewById(R.id.edit_msg)).setText("画了桃花和燕子");
		// The two colours give files with different bytes, so the final byte comparison can tell
		// which picture survived the removal.
		File first = pickPicture(add, 0xff00ff00), second = pickPicture(add, 0xffff0000);
		LinearLayout gallery = (LinearLayout) add.findViewById(R.id.storage_imagebutton_gallery);
		assertEquals(2, gallery.getChildCount());
		assertNotNull(((BitmapDrawable) picture(gallery, 0).getDrawable()).getBitmap());
		// 点图片：PhotoScrollActivity 显示它
		picture(gallery, 1).performClick();
		PhotoScrollActivity show = next(add, PhotoScrollActivity.class);
		assertNotNull(((BitmapDrawable) ((ImageView) show.findViewById(R.id.photo_show_image)).getDrawable()).getBitmap());
		// 长按第一张并确定：移除
		picture(gallery, 0).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.until(() -> gallery.getChildCount() == 1);

		add.findViewById(R.id.userinfo).performClick();
		Ui.until(add::isFinishing);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		JSONObject hw = homework("2");
		assertEquals("1", hw.getString("AnswerStatus"));
		assertEquals("画了桃花和燕子", hw.getString("Answer"));
		assertEquals("2030-01-02 07:05:00", hw.getString("AnswerTime"));
		// 留下的那张（第二张）上传了，答案的图片就是它
		assertArrayEquals(Files.readAllBytes(second.toPath()),
				new URL(hw.getString("AnswerImage")).openStream().readAllBytes());
	}

	@Test
	public void answerWithoutPicturesIsSentAndARefusalToasts() throws Exception {
		// Id 999 names no homework on the server, so the send is refused, the failure toast shows
		// and the screen stays open.
		AnswerAddActivity refused = open("999", "不存在的作业");
		pickTime(refused, 2030, 5, 1, 8, 0);
		refused.findViewById(R.id.userinfo).performClick();
		Ui.until(() -> "添加失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refused.isFinishing());

		AnswerAddActivity add = open("2", "画一画春天");
		pickTime(add, 2030, 5, 1, 8, 0);
		((EditText) add.findViewById(R.id.edit_msg)).setText("没有图片的答案");
		add.findViewById(R.id.userinfo).performClick();
		Ui.until(add::isFinishing);
		JSONObject hw = homework("2");
		assertEquals("没有图片的答案", hw.getString("Answer"));
		// Month 5 from pickTime is June once the zero-based DatePicker month is shifted, hence
		// 2030-06-01.
		assertEquals("2030-06-01 08:00:00", hw.getString("AnswerTime"));
		assertEquals("", hw.getString("AnswerImage"));
	}

	@Test
	public void aLongPressOpensNoViewerAndAPictureThatFailsToUploadSendsNoAnswer() throws Exception {
		AnswerAddActivity add = open("2", "画一画春天");
		pickTime(add, 2030, 5, 1, 8, 0);
		File png = pickPicture(add, 0xff00ff00);
		// longPressThenFailedUploads gets the picked file and the submit button id. The status
		// stays 0 afterwards, so a failed upload leaves no answer recorded.
		longPressThenFailedUploads(add, png, R.id.userinfo);
		assertEquals("0", homework("2").getString("AnswerStatus"));
	}

	/** 作业详情界面（老师、还没有答案时）打开添加答案的方式 */
	private AnswerAddActivity open(String homeworkID, String title) {
		// setup() takes the activity through create, start and resume, so its views exist when the
		// tests start clicking.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), AnswerAddActivity.class);
		it.putExtra("homeworkID", homeworkID);
		it.putExtra("homeworkTitle", title);
		return Robolectric.buildActivity(AnswerAddActivity.class, it).setup().get();
	}

	/** 点时间栏，在弹出的选择器上选日期和时间 */
	private void pickTime(AnswerAddActivity add, int year, int month, int day, int hour, int minute) {
		add.findViewById(R.id.edit_time).performClick();
		// The popup is looked up as the application's latest popup window, so it must be fetched
		// right after the click that shows it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		((DatePicker) pop.getContentView().findViewById(R.id.dp_pick_date)).updateDate(year, month, day);
		TimePicker tp = (TimePicker) pop.getContentView().findViewById(R.id.tp_pick_time);
		tp.setHour(hour);
		tp.setMinute(minute);
		// The popup is closed only after both pickers are set. The edit_time text checked
		// afterwards shows the combined date and time.
		pop.dismiss();
	}

	private static ImageView picture(LinearLayout gallery, int i) {
		// Each gallery child is an item layout, and the image inside it is the view that takes
		// clicks and long presses.
		return (ImageView) gallery.getChildAt(i).findViewById(R.id.id_index_gallery_item_image);
	}

	/** 经应用的 MyAsyncTask 向服务器取作业 */
	private static JSONObject homework(String id) throws Exception {
		String json = call("/HomeWork.asmx/GetHomeWork", "id", id);
		// The reply wraps the homework in a GetHomeWork array, and its first element is the item
		// asked for.
		return new JSONObject(json).getJSONArray("GetHomeWork").getJSONObject(0);
	}
}
