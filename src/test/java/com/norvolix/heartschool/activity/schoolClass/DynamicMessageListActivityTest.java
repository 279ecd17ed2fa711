/*
 * Opens a student's dynamics list, with the student id passed as the stuID extra, and checks both
 * outcomes. A student with notes gets rows newest first, plus an add button that starts the add
 * screen for that student. A student with none gets only the no-data text, and the list view is
 * gone. The last test builds the screen inside whileServerSilent and passes when that returns
 * without throwing.
 */
package com.norvolix.heartschool.activity.schoolClass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DynamicMessageListActivityTest extends AppTestBase {

	private DynamicMessageListActivity open(String stuID) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DynamicMessageListActivity.class).putExtra("stuID", stuID);
		return Robolectric.buildActivity(DynamicMessageListActivity.class, it).setup().get();
	}

	@Test
	public void listsTheStudentsDynamicsNewestFirstOrSaysThereAreNone() {
		DynamicMessageListActivity screen = open("2001");
		ListView lv = (ListView) screen.findViewById(R.id.dynamicList);
		Ui.until(() -> lv.getChildCount() == 2);
		// Each row is a note followed by its time, and 11:05 listed before 10:20 is the
		// newest-first order.
		assertEquals("张小明在音乐课上大声唱歌，非常投入。\n11:05:00\n今天张小明主动帮助小朋友收拾玩具。\n10:20:00\n", Ui.texts(lv));
		screen.findViewById(R.id.userinfo).performClick();// 添加动态：给这位学生
		Intent add = shadowOf(screen).getNextStartedActivity();
		// The class name and both extras are joined into one string, so a single comparison checks
		// all three.
		assertEquals(AddDynamicMessageActivity.class.getName() + " 2001 1",
				add.getComponent().getClassName() + " " + add.getStringExtra("userID") + " " + add.getStringExtra("userType"));

		DynamicMessageListActivity none = open("2002");
		// The list view leaves the content instead of staying empty, so the wait is for
		// findViewById to return null.
		Ui.until(() -> none.findViewById(R.id.dynamicList) == null);
		assertEquals("暂无数据\n", Ui.texts(none.findViewById(android.R.id.content)));
	}

	@Test
	public void opensWhileTheServerIsSilent() throws Exception {
		whileServerSilent(() -> open("2001"));
	}
}
