/*
 * Opens three web screens from two entry points and checks that each loads a page whose served
 * content holds an expected phrase. loaded first checks the started intent's target class, builds
 * that activity from the intent and fetches the URL its WebView last loaded through School.fetch,
 * so the test compares server content rather than anything rendered. The home screen comes from
 * the HomeMessagesTest helpers for user 1002.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.study.activity.MainMenuManageActivity;
import com.obderel.flteacher.study.activity.WebViewForActivityActivity;
import com.obderel.flteacher.study.activity.WebViewForHelpActivity;
import com.obderel.flteacher.study.activity.WebViewForVersionUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web pages: help (APPCODE 30) from "all apps", the version notes and an activity from the home
 * messages, each loading the page the server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/** Builds the web page screen the app started and answers the page it loads. */
	private static String loaded(Intent started, Class<? extends Activity> screen) throws Exception {
		// A mismatch here means the tap started a different screen than expected, before any page
		// is loaded.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(screen, started).setup().get();
		return School.fetch(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl(), null);
	}

	@Test
	public void helpVersionNotesAndActivityPagesLoadFromTheServer() throws Exception {
		HomeActivity home = HomeMessagesTest.home("1002").get();
		// Each message row is clicked through its ll_content view, and getNextStartedActivity
		// consumes the started intent, so each click's intent is read right after it.
		HomeMessagesTest.row(HomeMessagesTest.messages(home), "新版本V1.1更新说明").findViewById(R.id.ll_content).performClick();
		assertTrue(loaded(shadowOf(home).getNextStartedActivity(), WebViewForVersionUpdateActivity.class).contains("2.优化登录和首页体验"));
		HomeMessagesTest.row(HomeMessagesTest.messages(home), "读书月活动开始啦").findViewById(R.id.ll_content).performClick();
		assertTrue(loaded(shadowOf(home).getNextStartedActivity(), WebViewForActivityActivity.class).contains("阅读打卡"));

		MainMenuManageActivity all = Robolectric.buildActivity(MainMenuManageActivity.class).setup().get();
		GridView others = (GridView) all.findViewById(R.id.gv_other_menus);
		School.waitFor(() -> others.getAdapter().getCount() > 0);
		Adapter tiles = others.getAdapter();
		// The loop clicks the icon, not the tile, of every tile named 使用帮助 and keeps going after a
		// match; getNextStartedActivity then returns the first activity started.
		for (int i = 0; i < tiles.getCount(); i++) {
			View tile = tiles.getView(i, null, others);
			if ("使用帮助".equals(((TextView) tile.findViewById(R.id.tv_name)).getText().toString())) {
				tile.findViewById(R.id.iv_icon).performClick();
			}
		}
		assertTrue(loaded(shadowOf(all).getNextStartedActivity(), WebViewForHelpActivity.class).contains("发布通知需选择接收对象"));
	}
}
