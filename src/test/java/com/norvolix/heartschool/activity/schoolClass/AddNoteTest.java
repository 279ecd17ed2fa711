/*
 * Exercises the add-note path from a student's info screen. The teacher picks a tab, taps its add
 * button, fills in the note and sends it; the info screen shown afterwards then lists the new note
 * first. The second test builds each of the five add screens for one student and presses send
 * inside whileServerSilent, so it passes when none of them throws.
 */
package com.norvolix.heartschool.activity.schoolClass;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 添加记录（动态、奖励、成绩、评论、荣誉共用一条路，奖励多了星级） */
public class AddNoteTest extends AppTestBase {

	@Test
	public void aTeachersRewardIsSentAndShownOnTheStudentsInfo() {
		MainActivity main = loginToMain("13800000001");
		StudentInforActivity info = openStudent(main, 0);
		Ui.click(info.findViewById(R.id.indicator), "奖励");
		info.findViewById(R.id.userinfo).performClick();
		AddRewardMessageActivity add = next(info, AddRewardMessageActivity.class);

		// 没写内容：服务端回答 Error，留在本界面（任务依次执行：下一次发送完成时它已答完，没打开界面）
		add.findViewById(R.id.btn_send).performClick();
		assertFalse(add.isFinishing());

		((RatingBar) add.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) add.findViewById(R.id.edit_msg)).setText("按时吃饭，奖励四颗星。");
		add.findViewById(R.id.btn_send).performClick();
		Ui.until(add::isFinishing);
		StudentInforActivity shown = next(add, StudentInforActivity.class);
		// next consumed the info screen the add screen started, so a null here means it started
		// nothing else.
		assertNull(shadowOf(add).getNextStartedActivity());
		assertTrue(Ui.texts(shown.getWindow().getDecorView()).contains("张小明"));
		Ui.click(shown.findViewById(R.id.indicator), "奖励");
		// The new note must open the reward page, above the note that was already there.
		Ui.until(() -> page(shown, 1).startsWith("按时吃饭，奖励四颗星。\n"));
		assertTrue(page(shown, 1).contains("午睡表现好，奖励小红花一朵。"));
	}

	@Test
	public void everyKindIsSentWhileTheServerIsSilent() throws Exception {
		loginToMain("13800000001");
		// userType 1 is the same value the student info screen passes to its add screens, as
		// StudentInforActivityTest checks.
		Intent it = new Intent().putExtra("userID", "2001").putExtra("userType", "1");
		whileServerSilent(() -> {
			for (Class<? extends Activity> add : Arrays.asList(AddDynamicMessageActivity.class, AddRewardMessageActivity.class,
					AddResultsMessageActivity.class, AddCommentMessageActivity.class, AddHonorMessageActivity.class))
				Robolectric.buildActivity(add, it).setup().get().findViewById(R.id.btn_send).performClick();
		});
	}
}
