/*
 * Drives the message centre's four tabs under Robolectric for user 1003, re-signing as 18001 and
 * back where a test needs it. The checks cover paging and opening system messages, marking them
 * read and deleting them one by one or in a batch, OA-assistant messages with attachments, the
 * list for everyone that loads only on pull-down, and app notices. The helpers find a tab's
 * fragment by type, read or pick rows by title, and fetch the server's matching message, so each
 * action can be checked both on screen and on the server.
 */
package com.obderel.flteacher.study.messageOA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.bean.NetworkFileBean;
import com.obderel.flteacher.study.activity.NotesDetailActivity;
import com.obderel.flteacher.study.activity.NotificationFileShowActivity;
import com.obderel.flteacher.study.messageOA.fragment.BaseMessageFragment;
import com.obderel.flteacher.study.messageOA.fragment.MessageAPPFragment;
import com.obderel.flteacher.study.messageOA.fragment.MessageEveryoneFragment;
import com.obderel.flteacher.study.messageOA.fragment.MessageOAFragment;
import com.obderel.flteacher.study.messageOA.fragment.MessageSystemFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message centre (home menu "消息中心"): the system and OA-assistant messages the OA server keeps
 * for chenlaoshi, paged, opened, marked read and deleted; the notices for everyone on pull-down.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	@Before
	public void signIn() throws Exception {
		// Every test starts as user 1003. The app-notice test switches to 18001 and back on its
		// own.
		School.signedIn("1003");
	}

	private static MessageHomeActivity open() throws Exception {
		return Robolectric.buildActivity(MessageHomeActivity.class, School.homeMenu("消息中心")).setup().get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(Activity screen, Class<T> type) {
		// Returns the first fragment of the requested type among the activity's support fragments.
		// Failing fast with an `AssertionError` names the tab that was never shown.
		for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** The titles a list of messages shows. */
	static List<String> titles(BaseMessageFragment tab) {
		// Each message tab exposes its pull-to-refresh list as a field, so one helper reads titles
		// for any tab type.
		return School.rows(tab.fragment_message_prl.getRefreshableView(), R.id.item_oa_message_content_tv);
	}

	/** The row of a list of messages that shows title. */
	static View row(BaseMessageFragment tab, String title) {
		return School.row(tab.fragment_message_prl.getRefreshableView(), R.id.item_oa_message_content_tv, title);
	}

	/** The server's messages of chenlaoshi of the types "a,b", all on one page, by title. */
	static JsonObject serverMessage(String types, String title) throws Exception {
		// `types` is a comma-separated `msgType` filter, e.g. "1,2" for the system tab. 100 rows
		// on page 1 keep the whole list on one page.
		return School.oaRow("1003", "/api/msg/oa/list?page=1&rows=100&msgType=" + types, "msgTitle", title);
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
	}

	@Test
	public void systemMessagesArePagedOpenedMarkedReadAndDeleted() throws Exception {
		final MessageHomeActivity centre = open();
		final MessageSystemFragment system = fragment(centre, MessageSystemFragment.class);
		// The first page holds 10 messages, newest first. Pulling up loads the one older message,
		// making 11.
		School.waitFor(() -> titles(system).size() == 10);
		assertEquals("教师培训第7期：班级管理", titles(system).get(0));
		// `false` pulls from the bottom, which loads the next page rather than refreshing.
		School.pull(system.fragment_message_prl, false);
		School.waitFor(() -> titles(system).size() == 11);
		assertEquals("教师培训第1期：课堂提问", titles(system).get(10));

		row(system, "教案检查评价").findViewById(R.id.item_oa_message_ll).performClick();
		Activity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				School.started(centre, MessageDetailActivity.class)).setup().get();
		assertEquals("教案检查评价", ((TextView) detail.findViewById(R.id.detail_message_title_tv)).getText().toString());
		assertEquals("教案检查评价为优秀。", ((TextView) detail.findViewById(R.id.detail_message_content_tv)).getText().toString().trim());
		// Opening a message in the detail screen records it as read on the server.
		assertEquals("1", serverMessage("1,2", "教案检查评价").get("isread").getAsString());

		// batch: tick two and mark them read, tick one and delete it
		centre.findViewById(R.id.btn_function).performClick();
		row(system, "学生评教结果").findViewById(R.id.item_oa_message_ll).performClick();
		// A second tap on the same row unticks it, so the counter shows "已选" with no number.
		row(system, "学生评教结果").findViewById(R.id.item_oa_message_ll).performClick();
		assertEquals("已选", system.message_home_fragment_tv.getText().toString());
		row(system, "教师培训第6期：课题研究").findViewById(R.id.item_oa_message_ll).performClick();
		row(system, "学生评教结果").findViewById(R.id.item_oa_message_ll).performClick();
		// Two ticked rows give "已选2".
		assertEquals("已选2", system.message_home_fragment_tv.getText().toString());
		system.getView().findViewById(R.id.message_home_fragment_red_btn).performClick();
		// After marking read, the ticks are cleared and the counter falls back to "已选". The
		// unticked row stays unread on the server.
		School.waitFor(() -> "已选".equals(system.message_home_fragment_tv.getText().toString()));
		assertEquals("1", serverMessage("1,2", "教师培训第6期：课题研究").get("isread").getAsString());
		assertEquals("1", serverMessage("1,2", "学生评教结果").get("isread").getAsString());
		assertEquals("0", serverMessage("1,2", "教师培训第5期：信息技术").get("isread").getAsString());
		// No detail screen was started by any batch-mode tap, which shows that the taps ticked
		// rows rather than opening them.
		assertNull("unticking the last row opens nothing", shadowOf(centre).peekNextStartedActivity());
		row(system, "教师培训第5期：信息技术").findViewById(R.id.item_oa_message_ll).performClick();
		system.getView().findViewById(R.id.message_home_fragment_delete_btn).performClick();
		confirm();
		// Deleting the ticked row drops the list from 11 to 10, and the message is gone from the
		// server.
		School.waitFor(() -> titles(system).size() == 10);
		assertFalse(titles(system).contains("教师培训第5期：信息技术"));
		assertEquals(null, serverMessage("1,2", "教师培训第5期：信息技术"));

		// one row, from its swipe menu
		centre.findViewById(R.id.btn_function).performClick();
		row(system, "三月教学评价结果").findViewById(R.id.item_oa_message_delete_tv).performClick();
		confirm();
		School.waitFor(() -> titles(system).size() == 9);
		assertFalse(titles(system).contains("三月教学评价结果"));
		assertEquals(null, serverMessage("1,2", "三月教学评价结果"));
	}

	@Test
	public void anOaAssistantMessageOpensItsNoticeWithTheAttachments() throws Exception {
		final MessageHomeActivity centre = open();
		// `rb_1` shows the OA-assistant tab.
		centre.findViewById(R.id.message_home_rb_1).performClick();
		final MessageOAFragment assistant = fragment(centre, MessageOAFragment.class);
		School.waitFor(() -> titles(assistant).contains("关于做好春季安全检查的通知"));
		row(assistant, "关于做好春季安全检查的通知").findViewById(R.id.item_oa_message_ll).performClick();
		Activity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				School.started(centre, MessageDetailActivity.class)).setup().get();
		// The detail names the sender organisation after "来自 : ".
		assertEquals("来自 : 示范区教育局", ((TextView) detail.findViewById(R.id.detail_message_from_tv)).getText().toString());
		ListView files = (ListView) detail.findViewById(R.id.detail_lv);
		assertEquals(1, files.getAdapter().getCount());
		// The notice has exactly one attachment; tapping it opens the file viewer with the file's
		// full URL on the test server.
		files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
		Intent shown = School.started(detail, NotificationFileShowActivity.class);
		assertEquals("http://" + System.getProperty("flteacher.server") + "/files/poster.png",
				((NetworkFileBean) shown.getSerializableExtra("fileBean")).getMEDIAURL());
	}

	@Test
	public void theNoticesForEveryoneLoadOnPullDown() throws Exception {
		final MessageHomeActivity centre = open();
		centre.findViewById(R.id.message_home_rb_3).performClick();
		final MessageEveryoneFragment everyone = fragment(centre, MessageEveryoneFragment.class);
		// The everyone tab shows nothing until the user pulls down. `true` pulls from the top,
		// which triggers the load.
		assertTrue(titles(everyone).isEmpty());
		School.pull(everyone.fragment_message_prl, true);
		School.waitFor(() -> titles(everyone).contains("关于开展读书月活动的通知"));
		assertTrue(titles(everyone).contains("关于做好春季安全检查的通知"));
	}

	@Test
	public void appNoticesOpenTheirDetailComeBackReadAndMySentNoticesShow() throws Exception {
		School.signedIn("18001");
		MessageHomeActivity centre = open();
		centre.findViewById(R.id.message_home_rb_2).performClick();
		MessageAPPFragment app = fragment(centre, MessageAPPFragment.class);
		final ListView received = app.fragment_message_prl.getRefreshableView();
		School.waitFor(() -> School.rows(received, R.id.item_notice_tv_titleText).contains("关于报送教研成果的通知"));
		School.tapRow(received, R.id.item_notice_tv_titleText, "关于报送教研成果的通知");
		Intent opened = School.started(centre, NotesDetailActivity.class);
		final NotesDetailActivity detail = Robolectric.buildActivity(NotesDetailActivity.class, opened).setup().get();
		// Once the notice detail has loaded, it sets `RESULT_OK`. The test then feeds that result
		// back to the centre by hand, as Robolectric does not deliver it.
		School.waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
		shadowOf(centre).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		ImageView read = (ImageView) School.row(received, R.id.item_notice_tv_titleText, "关于报送教研成果的通知")
				.findViewById(R.id.item_notice_iv_photo);
		// After the result comes back, the row's icon switches to the read-notice drawable.
		assertEquals(R.drawable.ico_oldinform, shadowOf(read.getDrawable()).getCreatedFromResId());
		// User 18001 gets no manager bar on the app tab. User 1003 gets one, with a button to list
		// the notices they sent.
		assertFalse(app.getView().findViewById(R.id.message_home_manager_ll).isShown());

		School.signedIn("1003");
		centre = open();
		centre.findViewById(R.id.message_home_rb_2).performClick();
		app = fragment(centre, MessageAPPFragment.class);
		assertTrue(app.getView().findViewById(R.id.message_home_manager_ll).isShown());
		app.getView().findViewById(R.id.message_home_send_btn).performClick();
		Activity mine = Robolectric.buildActivity(MessageMySendActivity.class, School.started(centre, MessageMySendActivity.class))
				.setup().get();
		final ListView sent = ((PullToRefreshListView) mine.findViewById(R.id.notesPublishListView)).getRefreshableView();
		// The sent list loads asynchronously; both notices sent by 1003 must be among its rows.
		School.waitFor(() -> School.rows(sent, R.id.item_notice_tv_titleText).containsAll(
				Arrays.asList("关于报送教研成果的通知", "春季运动会报名通知")));
	}
}
