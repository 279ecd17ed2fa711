/*
 * Opens the message tab, checks that it lists news titles newest first, and checks that tapping
 * one opens HotNewsActivity with that item's title, time and body. A second test opens the tab
 * inside whileServerSilent and passes only if that raises no exception.
 */
package com.norvolix.heartschool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.MainActivity;
import com.norvolix.heartschool.activity.news.HotNewsActivity;

import org.junit.Test;

public class MessageFragmentTest extends AppTestBase {

	@Test
	public void messageTabListsNewsAndOpensOne() {
		MainActivity main = loginToMain("13800000001");
		main.findViewById(R.id.RB_message).performClick();
		Ui.until(() -> main.findViewById(R.id.hotNewsList) != null && main.findViewById(R.id.hotNewsList).isShown());
		assertEquals("通知", ((TextView) main.findViewById(R.id.menu)).getText().toString());
		ListView list = (ListView) main.findViewById(R.id.hotNewsList);
		Ui.until(() -> list.getAdapter() != null);
		// populateItems makes the ListView create the row views, so their texts can be read and
		// rows tapped.
		shadowOf(list).populateItems();
		assertEquals("端午节包粽子活动\n小班美术作品展开幕\n心校春季运动会圆满结束\n", Ui.texts(list));
		shadowOf(list).performItemClick(1);
		HotNewsActivity news = next(main, HotNewsActivity.class);
		// The news screen fills in after it opens, so the condition waits for a piece of the body
		// before the full text is checked.
		Ui.until(() -> Ui.texts(news.getWindow().getDecorView()).contains("作品在一号楼大厅展出"));
		String shown = Ui.texts(news.getWindow().getDecorView());
		assertTrue(shown, shown.contains("小班美术作品展开幕") && shown.contains("2025-05-20 10:00:00")
				&& shown.contains("作品在一号楼大厅展出"));
	}

	@Test
	public void messageTabOpensWhileTheServerIsSilent() throws Exception {
		MainActivity main = loginToMain("13800000001");
		whileServerSilent(() -> {
			main.findViewById(R.id.RB_message).performClick();
			Ui.until(() -> true);
		});
	}
}
