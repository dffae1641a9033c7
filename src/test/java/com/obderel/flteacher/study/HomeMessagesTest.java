/*
 * Tests the home tab of user 1001. The home helper signs in, builds HomeActivity and waits until
 * the message list holds more than one row beyond its headers; messages, row and open find message
 * rows by title and click them. unread asks the server's GetNotReadInfo whether a message with a
 * given APPCODE and ID is still unread, and the tests poll it after opening a message. The first
 * test also checks the banner, the eight menu tiles ending in 全部功能, a row deleted on the spot, and
 * that cycling the activity's lifecycle reloads the list without the notice that was read.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.WebViewForPostDetailsActivity;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.study.activity.HomeWorkDetailInfoActivity;
import com.obderel.flteacher.study.activity.LeaveDetailsForLeaveIdActivity;
import com.obderel.flteacher.study.activity.NotesDetailActivity;
import com.obderel.flteacher.study.activity.OperationHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The home tab: the banner, the teacher's menus and its unread messages, each message opening its
 * screen by APPCODE; a message read is reported and gone on the next refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMessagesTest {

	/** The home screen of a signed-in teacher, once its messages are in. */
	static ActivityController<HomeActivity> home(String userId) throws Exception {
		School.signedIn(userId);
		// The controller is returned, not just the activity, so a test can drive the lifecycle
		// later.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		ListView list = messages(controller.get());
		// getCount here includes the header views, so more than one row beyond them is taken as
		// the messages having arrived.
		School.waitFor(() -> list.getAdapter().getCount() > 1 + list.getHeaderViewsCount());
		return controller;
	}

	static ListView messages(HomeActivity home) {
		return ((PullToRefreshListView) home.findViewById(R.id.lv_new_messages)).getRefreshableView();
	}

	/** The row of the message titled title as the list shows it, or null. */
	static View row(ListView list, String title) {
		// The wrapped adapter leaves out the header views, so index i is the ith message; each
		// fresh row view is matched on its tv_type_name.
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			if (title.equals(((TextView) row.findViewById(R.id.tv_type_name)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	/** Whether the server still lists the message of APPCODE code and ID id as unread for userId. */
	static boolean unread(String userId, int code, int id) throws Exception {
		// The server answers with an array of unread entries, and only an entry matching both
		// APPCODE and ID counts as unread.
		for (JsonElement e : School.call(userId, "GetNotReadInfo", "{\"VersionNumber\":\"1\"}").getAsJsonArray("response")) {
			if (e.getAsJsonObject().get("APPCODE").getAsInt() == code && e.getAsJsonObject().get("ID").getAsInt() == id) {
				return true;
			}
		}
		return false;
	}

	private static Intent open(HomeActivity home, String title) {
		// The click goes to the row's ll_content view, not to the row itself.
		row(messages(home), title).findViewById(R.id.ll_content).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeShowsBannerMenusAndUnreadMessagesAndAMessageReadIsGoneOnTheNextRefresh() throws Exception {
		ActivityController<HomeActivity> controller = home("1001");
		HomeActivity home = controller.get();
		ViewGroup menu = (ViewGroup) home.findViewById(R.id.gv_main_menu);
		School.waitFor(() -> home.findViewById(R.id.rl_banner).isShown() && menu.getChildCount() == 8);
		assertEquals("全部功能", ((TextView) menu.getChildAt(7).findViewById(R.id.tv_name)).getText().toString());
		home.findViewById(R.id.iv_poster).performClick();
		assertEquals(WebViewForPostDetailsActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		ListView list = messages(home);
		assertEquals("期中考试定于下周三开始，请各位老师做好复习安排。", ((TextView) row(list, "关于期中考试安排的通知")
				.findViewById(R.id.tv_message_content)).getText().toString());
		Intent detail = open(home, "关于期中考试安排的通知");
		assertEquals(NotesDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The notice opens with its ID under KEY_NOTIC_ID, here 20101, and afterwards APPCODE 1
		// with that ID must drop out of the unread list.
		assertEquals(20101, detail.getIntExtra("KEY_NOTIC_ID", -1));
		School.waitFor(() -> !unread("1001", 1, 20101));

		// Deleting "读书月活动开始啦" removes its row from the list straight away.
		row(list, "读书月活动开始啦").findViewById(R.id.tv_delete).performClick();
		assertNull(row(list, "读书月活动开始啦"));

		// After pause through resume the list reloads: the deleted message is listed again and the
		// notice that was read is not.
		controller.pause().stop().restart().start().resume();
		School.waitFor(() -> row(list, "读书月活动开始啦") != null);
		assertNull(row(list, "关于期中考试安排的通知"));
	}

	@Test
	public void homeworkLeaveAndFeedbackMessagesOpenTheirScreens() throws Exception {
		HomeActivity home = home("1001").get();
		Intent homework = open(home, "一年级1班语文作业");
		assertEquals(HomeWorkDetailInfoActivity.class.getName(), homework.getComponent().getClassName());
		// Homework rows pass their ID under homeWorkId and leave rows pass theirs under id.
		assertEquals(20501, homework.getIntExtra("homeWorkId", -1));
		Intent leave = open(home, "王小明的请假申请");
		assertEquals(LeaveDetailsForLeaveIdActivity.class.getName(), leave.getComponent().getClassName());
		assertEquals(21, leave.getIntExtra("id", -1));

		// The feedback reply, APPCODE 20 with ID 20302, is unread before it is opened and must
		// leave the unread list afterwards.
		assertTrue(unread("1001", 20, 20302));
		assertEquals(OperationHelpActivity.class.getName(), open(home, "意见反馈有新回复").getComponent().getClassName());
		School.waitFor(() -> !unread("1001", 20, 20302));
	}
}
