/*
 * Covers the school tab's carousel, latest-notice line and news strip, and the news and notice
 * list and detail screens opened from it. The main activity is built through an
 * ActivityController, so the test can stop it while a detail screen is on top and restart it
 * afterwards. Screens are checked through the text of their whole window, using assertShows.
 */
package com.norvolix.heartschool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvolix.heartschool.AppTestBase;
import com.norvolix.heartschool.R;
import com.norvolix.heartschool.Ui;
import com.norvolix.heartschool.activity.MainActivity;
import com.norvolix.heartschool.activity.news.HotNewsActivity;
import com.norvolix.heartschool.activity.news.HotNewsListActivity;
import com.norvolix.heartschool.activity.notice.SchoolNoticeActivity;
import com.norvolix.heartschool.activity.notice.SchoolNoticeListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SchoolFragmentTest extends AppTestBase {

	@Test
	public void schoolTabShowsWhileTheServerIsSilent() throws Exception {
		MainActivity main = loginToMain("13800000011");
		whileServerSilent(() -> {
			// Adds a SchoolFragment straight into fragmentRoot instead of reaching it through a
			// tab.
			main.getSupportFragmentManager().beginTransaction().add(R.id.fragmentRoot, new SchoolFragment()).commit();
			Ui.until(() -> true);
		});
	}

	@Test
	public void carouselTurnsNewsAndNoticesOpen() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				shadowOf(login("13800000011", "123456")).getNextStartedActivity()).setup();
		MainActivity main = screen.get();
		Ui.until(() -> main.findViewById(R.id.myViewPager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.myViewPager);
		// The carousel has moved past its first page at least once.
		Ui.until(() -> pager.getCurrentItem() > 0);

		Ui.until(() -> Ui.texts(main.findViewById(R.id.lastNotice)).length() > 0 && ((ViewGroup) main.findViewById(R.id.hotnews)).getChildCount() > 0);
		// 最新一条通知
		String lastNotice = Ui.texts(main.findViewById(R.id.lastNotice));
		assertTrue(lastNotice, lastNotice.contains("端午节放假三天"));

		// 新闻条：最新的在前，点开是那条新闻
		ViewGroup strip = (ViewGroup) main.findViewById(R.id.hotnews);
		String titles = Ui.texts(strip);
		// Newest first. The third title has eleven characters and shows as its first ten plus
		// "...".
		assertEquals("端午节包粽子活动\n小班美术作品展开幕\n心校春季运动会圆满结...\n", titles);
		strip.getChildAt(2).performClick();
		// Pausing and stopping main stands for leaving it while the news screen is on top.
		screen.pause().stop();
		assertShows(next(main, HotNewsActivity.class), "心校春季运动会圆满结束", "拔河、接力跑");
		// 回到学校页，轮播接着转
		screen.restart().start().resume();
		// The page at resume time is saved, and the next condition requires the carousel to move
		// on from it.
		int at = pager.getCurrentItem();
		Ui.until(() -> pager.getCurrentItem() != at);

		// 更多新闻 -> 列表 -> 一条
		main.findViewById(R.id.moreNews).performClick();
		HotNewsListActivity newsList = next(main, HotNewsListActivity.class);
		ListView newsView = (ListView) newsList.findViewById(R.id.hotnewsList);
		Ui.until(() -> newsView.getAdapter() != null);
		shadowOf(newsView).populateItems();
		shadowOf(newsView).performItemClick(2);
		// Position 2 in the full list is the sports meeting dated 2025-04-18.
		assertShows(next(newsList, HotNewsActivity.class), "心校春季运动会圆满结束", "2025-04-18");

		// 更多通知 -> 列表 -> 一条
		main.findViewById(R.id.moreNotice).performClick();
		SchoolNoticeListActivity noticeList = next(main, SchoolNoticeListActivity.class);
		ListView noticeView = (ListView) noticeList.findViewById(R.id.noticeList);
		Ui.until(() -> noticeView.getAdapter() != null);
		shadowOf(noticeView).populateItems();
		assertTrue(Ui.texts(noticeView).contains("家长开放日"));
		shadowOf(noticeView).performItemClick(1);
		assertShows(next(noticeList, SchoolNoticeActivity.class), "家长开放日", "欢迎家长入班观摩");
	}

	@Test
	public void newsAndNoticeScreensOpenWhileTheServerIsSilent() throws Exception {
		whileServerSilent(() -> {
			Robolectric.buildActivity(HotNewsListActivity.class).setup();
			// Detail screens are opened with an "ID" extra, as the list screens do.
			Robolectric.buildActivity(HotNewsActivity.class, new Intent().putExtra("ID", "1")).setup();
			Robolectric.buildActivity(SchoolNoticeListActivity.class).setup();
			Robolectric.buildActivity(SchoolNoticeActivity.class, new Intent().putExtra("ID", "1")).setup();
		});
	}

	/**
	 * Waits for the first text only, then checks all of them, and passes the whole window text as
	 * the failure message.
	 */
	private static void assertShows(Activity screen, String... texts) {
		Ui.until(() -> Ui.texts(screen.getWindow().getDecorView()).contains(texts[0]));
		String shown = Ui.texts(screen.getWindow().getDecorView());
		for (String t : texts) {
			assertTrue(shown, shown.contains(t));
		}
	}
}
