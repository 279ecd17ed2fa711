/*
 * Tests the profile editing screen, reached by a student from their own info screen. Saves are
 * checked by reading the student back through GetUserInfo. An unchanged form is refused with a
 * toast. An edited address or birth date is stored and the screen finishes. One save runs inside
 * whileServerSilent. A picture picked through the selection screen is uploaded and becomes the
 * stored image.
 */
package com.norvolix.heartschool.activity.schoolClass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.SelectUserPicActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UpDateUserInforActivityTest extends AppTestBase {

	/** 学生张小明登录，班级页点自己（学生看不到“添加”），点“修改资料” */
	private UpDateUserInforActivity openOwnInfo() {
		StudentInforActivity info = openStudent(loginToMain("13800000011"), 0);
		assertEquals(android.view.View.GONE, info.findViewById(R.id.userinfo).getVisibility());
		info.findViewById(R.id.updateInfor).performClick();
		return next(info, UpDateUserInforActivity.class);
	}

	/** 服务端现在保存的这个学生（GetUserInfo） */
	private static JSONObject serverStudent() throws Exception {
		String result = call("/UserInfo.asmx/GetUserInfo", "userInfoID", "2001", "type", "1");
		// The reply wraps the record in a UserInfo array, and its first entry is the student.
		return new JSONObject(result).getJSONArray("UserInfo").getJSONObject(0);
	}

	@Test
	public void showsTheInfoRefusesNoChangeAndSavesAChange() throws Exception {
		UpDateUserInforActivity update = openOwnInfo();
		assertEquals("张小明|男|4|小班(一)班|13800000011|幸福路20号", text(update, R.id.userName) + "|" + text(update, R.id.userSex)
				+ "|" + text(update, R.id.userAge) + "|" + text(update, R.id.userClass) + "|" + text(update, R.id.userTel)
				+ "|" + text(update, R.id.userAddress));
		DatePicker birth1 = (DatePicker) update.findViewById(R.id.userBrith1);
		DatePicker birth2 = (DatePicker) update.findViewById(R.id.userBrith2);
		// getMonth is zero-based, so 4 and 2 are May and March. The server holds these dates as
		// 2021-05-06 and 2021-03-25, as the later checks show.
		assertEquals("2021-4-6 2021-2-25", birth1.getYear() + "-" + birth1.getMonth() + "-" + birth1.getDayOfMonth() + " "
				+ birth2.getYear() + "-" + birth2.getMonth() + "-" + birth2.getDayOfMonth());

		update.findViewById(R.id.userinfo).performClick();
		assertEquals("资料没有改动", ShadowToast.getTextOfLatestToast());
		// With nothing edited the save is refused and the screen stays open.
		assertFalse(update.isFinishing());

		((EditText) update.findViewById(R.id.userAddress)).setText("幸福路22号");
		// updateDate(2021, 5, 16) is June 16, saved as 2021-06-16. The second picker is left alone
		// and keeps 2021-03-25.
		birth1.updateDate(2021, 5, 16);
		update.findViewById(R.id.userinfo).performClick();
		Ui.until(update::isFinishing);
		JSONObject saved = serverStudent();
		assertEquals("张小明 幸福路22号 2021-06-16 2021-03-25", saved.getString("Name") + " " + saved.getString("Address") + " "
				+ saved.getString("GregorianBirth") + " " + saved.getString("LunarBirth"));
	}

	@Test
	public void aChangedBirthDateAloneIsSaved() throws Exception {
		UpDateUserInforActivity update = openOwnInfo();
		((DatePicker) update.findViewById(R.id.userBrith2)).updateDate(2021, 2, 5);
		update.findViewById(R.id.userinfo).performClick();
		Ui.until(update::isFinishing);
		// Month 2 in updateDate is March, so only LunarBirth changes to 2021-03-05 while
		// GregorianBirth stays 2021-05-06. One changed picker is enough to get past the no-change
		// check.
		assertEquals("2021-05-06 2021-03-05", serverStudent().getString("GregorianBirth") + " " + serverStudent().getString("LunarBirth"));
	}

	@Test
	public void savesWhileTheServerIsSilent() throws Exception {
		UpDateUserInforActivity update = openOwnInfo();
		((EditText) update.findViewById(R.id.userAddress)).setText("幸福路22号");
		whileServerSilent(() -> update.findViewById(R.id.userinfo).performClick());
	}

	@Test
	public void aPickedPictureIsUploadedAsTheStudentsPicture() throws Exception {
		UpDateUserInforActivity update = openOwnInfo();
		// The image URL from before the pick is kept, so the wait below can tell when the server
		// holds a new one.
		String before = serverStudent().getString("Image");
		update.findViewById(R.id.userImage).performClick();
		// The selection screen is started for a result, so its intent comes from the for-result
		// queue and is paired with the reply in receiveResult.
		Intent select = shadowOf(update).getNextStartedActivityForResult().intent;
		assertEquals(SelectUserPicActivity.class.getName(), select.getComponent().getClassName());

		File file = png(Color.RED);
		// 选图界面：相册返回这个文件，它把路径交回修改资料界面
		SelectUserPicActivity pick = next(update, SelectUserPicActivity.class);
		Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
		// The gallery reply is a file Uri. On it the selection screen finishes, and its result
		// code and intent are handed back to the update screen by hand.
		shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertTrue(pick.isFinishing());
		shadowOf(update).receiveResult(select, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

		Ui.until(() -> {
			try {
				return !serverStudent().getString("Image").equals(before);
			} catch (Exception e) {
				// The server call throws checked exceptions that cannot leave the lambda, so they
				// are rethrown as AssertionError to fail the test.
				throw new AssertionError(e);
			}
		});
		// try-with-resources closes the URL stream once its bytes are compared with the picked
		// file.
		try (InputStream in = new URL(serverStudent().getString("Image")).openStream()) {
			assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
		}
	}
}
