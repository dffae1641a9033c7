/*
 * Drives the OA notice board under Robolectric for several users. It covers the board's three
 * lists, withdrawing a notice, the detail screen with attachments and readers, and publishing
 * either to must-read people of one's own school or to organisations picked by a bureau. The
 * board's list lives in an `OAMessageHomeFragment`, read through the message-centre helpers. The
 * `show` helper switches lists and compares the screen with the server's titles for the same user.
 * Publishing chains the set screen, the people or organisation picker, and the return to the
 * board. Server lists and the assistant messages that publishing creates are then checked per
 * recipient.
 */
package com.obderel.flteacher.study.messageOA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.bean.NetworkFileBean;
import com.obderel.flteacher.study.activity.NotificationFileShowActivity;
import com.obderel.flteacher.study.activity.SelectFileActivity;
import com.obderel.flteacher.study.messageOA.fragment.OAMessageHomeFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * OA notices (home menu "OA公告"): the board's three lists, withdrawing one's own notice, reading a
 * notice and who has read it, and publishing one to the own school's must-read people or to the
 * schools under an education bureau.
 */
@RunWith(RobolectricTestRunner.class)
public class OANoticeTest {

	/**
	 * Opens the board as if picked from the home menu entry "OA公告".
	 */
	private static OAMessageHomeActivity board() throws Exception {
		return Robolectric.buildActivity(OAMessageHomeActivity.class, School.homeMenu("OA公告")).setup().get();
	}

	private static OAMessageHomeFragment list(OAMessageHomeActivity board) {
		return MessageCentreTest.fragment(board, OAMessageHomeFragment.class);
	}

	static List<String> titles(OAMessageHomeActivity board) {
		return MessageCentreTest.titles(list(board));
	}

	/** Picks a list of the board and waits for what the server lists there for userId. */
	private static void show(final OAMessageHomeActivity board, String which, final String userId, final String list)
			throws Exception {
		// The board's title opens a popup of its lists; `which` is the popup label to pick.
		board.findViewById(R.id.title_text_tv).performClick();
		School.popupPick(which);
		// The screen must show exactly the server's titles in the same order. So the helper
		// returns only once the list shown is the one asked for.
		School.waitFor(() -> titles(board).equals(serverTitles(userId, list)));
	}

	/** The titles of the notices the server lists (userAccessible, userReceive, userPublished) for userId. */
	static List<String> serverTitles(String userId, String which) throws Exception {
		List<String> titles = new java.util.ArrayList<String>();
		// The notify endpoints return their rows under `data`. Only each row's `title` is kept, in
		// server order.
		for (JsonElement n : School.oa(userId, "/api/oa/notify/" + which + "?page=1&rows=100").getAsJsonArray("data")) {
			titles.add(n.getAsJsonObject().get("title").getAsString());
		}
		return titles;
	}

	@Test
	public void theBoardListsAllMustReadAndMineAndOnlyMineCanBeWithdrawn() throws Exception {
		School.signedIn("1001");
		final OAMessageHomeActivity board = board();
		School.waitFor(() -> titles(board).contains("关于开展读书月活动的通知"));
		assertTrue(titles(board).containsAll(Arrays.asList("语文组教研活动安排", "关于做好春季安全检查的通知")));
		// User 1001 may publish, so the send bar is shown. The withdraw label is visible only on
		// the notice this user published.
		assertTrue(list(board).getView().findViewById(R.id.message_send_oa_ll).isShown());
		assertEquals(View.VISIBLE, MessageCentreTest.row(list(board), "语文组教研活动安排").findViewById(R.id.item_oa_message_delete_tv)
				.getVisibility());
		assertEquals(View.GONE, MessageCentreTest.row(list(board), "关于开展读书月活动的通知").findViewById(R.id.item_oa_message_delete_tv)
				.getVisibility());

		// The must-read list holds notices addressed to the user, not the user's own notice. The
		// published list holds only the user's own.
		show(board, "我必读的", "1001", "userReceive");
		assertTrue(titles(board).contains("关于开展读书月活动的通知"));
		assertFalse(titles(board).contains("语文组教研活动安排"));
		show(board, "我发布的", "1001", "userPublished");
		assertTrue(titles(board).contains("语文组教研活动安排"));
		MessageCentreTest.row(list(board), "语文组教研活动安排").findViewById(R.id.item_oa_message_ll).performClick();
		// Opening a notice passes its server id to the detail screen; 22303 is the id of the
		// notice user 1001 published.
		assertEquals("22303", School.started(board, OAMessageDetailActivity.class).getStringExtra("id"));

		MessageCentreTest.row(list(board), "语文组教研活动安排").findViewById(R.id.item_oa_message_delete_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// Withdrawing removes the notice from the board and from the server's accessible list.
		School.waitFor(() -> !titles(board).contains("语文组教研活动安排"));
		assertFalse(serverTitles("1001", "userAccessible").contains("语文组教研活动安排"));
		// Withdrawing someone else's notice through the server directly is refused with the
		// message that only one's own notices can be withdrawn.
		assertEquals("只能撤销本人发布的公告", School.oa("1001", "/api/oa/notify/cancel?notifyid=22301").get("msg").getAsString());
	}

	@Test
	public void aNoticeShowsItsFilesAndWhoHasReadItOpeningRecordsTheRead() throws Exception {
		School.signedIn("1002");
		final OAMessageHomeActivity board = board();
		School.waitFor(() -> titles(board).contains("关于开展读书月活动的通知"));
		View row = MessageCentreTest.row(list(board), "关于开展读书月活动的通知");
		// The unread marker is shown on a notice user 1002 has not yet opened.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_oa_point_tv).getVisibility());
		row.findViewById(R.id.item_oa_message_ll).performClick();
		final Activity notice = Robolectric.buildActivity(OAMessageDetailActivity.class,
				School.started(board, OAMessageDetailActivity.class)).setup().get();
		School.waitFor(() -> "关于开展读书月活动的通知".equals(MailTest.text(notice, R.id.detail_message_title_tv)));
		assertEquals("四月为读书月，请各班组织阅读活动。", MailTest.text(notice, R.id.detail_message_content_tv).trim());
		assertEquals("陈静", MailTest.text(notice, R.id.detail_message_name_tv));
		assertEquals("来自 : 示范实验小学", MailTest.text(notice, R.id.detail_message_from_tv));
		// The reader count is shown as "已读 read/total". The total is taken from the server so the
		// test does not fix it, while the read count is 3.
		assertEquals("已读 3/" + readingMatter("1002").get("total").getAsString(),
				MailTest.text(notice, R.id.detail_message_unread_num_tv));

		ListView files = (ListView) notice.findViewById(R.id.detail_lv);
		assertEquals(Arrays.asList("读书月安排.png"), School.rows(files, R.id.item_notes_file_tv_name));
		// The notice's single attachment opens the file viewer with the full URL of the banner
		// image on the test server.
		files.performItemClick(null, 0, 0);
		assertEquals("http://" + System.getProperty("flteacher.server") + "/files/banner.png",
				((NetworkFileBean) School.started(notice, NotificationFileShowActivity.class).getSerializableExtra("fileBean"))
						.getMEDIAURL());

		notice.findViewById(R.id.detail_message_unread_ll).performClick();
		final ListView readers = (ListView) notice.findViewById(R.id.messageoa_read_lv);
		// The readers list holds a header row plus three readers, hence 4 adapter items.
		School.waitFor(() -> readers.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("已读人员(3)", "张伟", "刘芳", "陈静"), School.rows(readers, R.id.item_oa_message_read_name_tv));
		// Opening the notice records the read for 1002 on the server.
		assertEquals("1", readingMatter("1002").get("isRead").getAsString());
	}

	/** The reading-month notice (22301) on the must-read list of userId at the server. */
	private static JsonObject readingMatter(String userId) throws Exception {
		// 22301 is the reading-month notice; the row of that notice on the user's must-read list
		// carries `total` and `isRead`.
		return School.oaRow(userId, "/api/oa/notify/userReceive?page=1&rows=100", "notifyId", "22301");
	}

	@Test
	public void aNoticePublishedToTheSchoolReachesTheBoardAndTheMustReadPeople() throws Exception {
		School.signedIn("1003");
		final OAMessageHomeActivity board = board();
		School.waitFor(() -> !titles(board).isEmpty());
		list(board).getView().findViewById(R.id.message_oa_send_btn).performClick();
		ActivityController<OAMessageSetActivity> setScreen = Robolectric.buildActivity(OAMessageSetActivity.class,
				School.started(board, OAMessageSetActivity.class)).setup();
		OAMessageSetActivity set = setScreen.get();
		// The option to publish to organisations is hidden for a school user such as 1003.
		assertEquals(View.GONE, set.findViewById(R.id.send_oa_message_all_company_rb).getVisibility());
		set.findViewById(R.id.send_oa_message_btn).performClick();
		// Validation runs in order: title first, then content, each refused by a toast before any
		// picker opens.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.send_oa_message_title_et)).setText("英语周活动安排");
		set.findViewById(R.id.send_oa_message_btn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.send_oa_message_content_et)).setText("下周为英语周，请英语组做好准备。");

		GridView files = (GridView) set.findViewById(R.id.send_oa_message_file_gve);
		// Item 0 of the file grid starts the file selector. It counts as 1 item before the file
		// and 2 after, so the selector item stays alongside the picked file.
		files.performItemClick(null, 0, 0);
		Intent pick = School.started(set, SelectFileActivity.class);
		File plan = File.createTempFile("plan", ".png");
		Files.copy(Paths.get("stubs/server/files/poster.png"), plan.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The selector is answered with the temp file as a serializable `file` extra, standing in
		// for the user's pick.
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file", plan));
		assertEquals(2, files.getAdapter().getCount());

		// With title and content set, the send button opens the must-read picker instead of
		// publishing at once.
		set.findViewById(R.id.send_oa_message_btn).performClick();
		setScreen.pause().stop();
		ActivityController<OAMessageUserClassActivity> pickerScreen = Robolectric.buildActivity(OAMessageUserClassActivity.class,
				School.started(set, OAMessageUserClassActivity.class)).setup();
		OAMessageUserClassActivity picker = pickerScreen.get();
		final ListView groups = (ListView) picker.findViewById(R.id.set_this_school_read_lv);
		School.waitFor(() -> School.rows(groups, R.id.item_oa_class_tv).contains("语文教研组"));
		// `rb_2` switches the picker to grades and `rb_3` to subjects. The departments disappear
		// from the list at once, before the grades load.
		picker.findViewById(R.id.set_this_read_rb_2).performClick();
		assertFalse("the departments are not offered as grades", School.rows(groups, R.id.item_oa_class_tv).contains("语文教研组"));
		School.waitFor(() -> School.rows(groups, R.id.item_oa_class_tv).equals(Arrays.asList("一年级", "二年级", "三年级")));
		picker.findViewById(R.id.set_this_read_rb_3).performClick();
		School.waitFor(() -> School.rows(groups, R.id.item_oa_class_tv).contains("英语"));
		School.tapRow(groups, R.id.item_oa_class_tv, "英语");
		Intent opened = School.started(picker, OAMessageUserInfoListActivity.class);
		pickerScreen.pause().stop();
		ActivityController<OAMessageUserInfoListActivity> people = Robolectric.buildActivity(OAMessageUserInfoListActivity.class,
				opened).setup();
		final ListView list = (ListView) people.get().findViewById(R.id.user_info_list_lv);
		School.waitFor(() -> School.rows(list, R.id.item_oa_class_tv).equals(Arrays.asList("黄磊")));
		// `btn_function` on the people list picks everyone in it, here the group's only member, so
		// one must-read person is chosen.
		people.get().findViewById(R.id.btn_function).performClick();
		people.get().findViewById(R.id.back_tv).performClick();
		pickerScreen.restart().resume();
		assertEquals("已选必读人员1人", MailTest.text(picker, R.id.set_this_school_read_tv));
		// Confirming publishes the notice, starts the board, and sets the board's static
		// `isGetData` so that it reloads.
		picker.findViewById(R.id.set_this_school_read_btn).performClick();
		School.started(picker, OAMessageHomeActivity.class);
		assertTrue(OAMessageHomeActivity.isGetData);

		assertTrue(serverTitles("1003", "userPublished").contains("英语周活动安排"));
		assertTrue(serverTitles("18001", "userReceive").contains("英语周活动安排"));
		// User 1001 is not must-read for this notice, yet the notice is still on that user's
		// accessible board.
		assertFalse(serverTitles("1001", "userReceive").contains("英语周活动安排"));
		assertTrue(serverTitles("1001", "userAccessible").contains("英语周活动安排"));
		// Publishing also sends an assistant message (types 3,4) to each must-read person. It
		// arrives unread and carries the attached file under its temp-file name.
		JsonObject message = School.oaRow("18001", "/api/msg/oa/list?page=1&rows=100&msgType=3,4", "msgTitle", "英语周活动安排");
		assertEquals("0", message.get("isread").getAsString());
		JsonObject data = School.oa("18001", "/api/msg/oa/view?id=" + message.get("id").getAsString()).getAsJsonObject("data");
		assertEquals(plan.getName(), data.getAsJsonObject("msgData").getAsJsonArray("files").get(0).getAsJsonObject()
				.get("name").getAsString());
		// A freshly opened board lists the new notice.
		final OAMessageHomeActivity after = board();
		School.waitFor(() -> titles(after).contains("英语周活动安排"));
	}

	@Test
	public void aBureauPublishesToTheSchoolsItPicks() throws Exception {
		// User 22002 belongs to a bureau, so the set screen offers the publish-to-organisations
		// option.
		School.signedIn("22002");
		OAMessageSetActivity set = Robolectric.buildActivity(OAMessageSetActivity.class).setup().get();
		((EditText) set.findViewById(R.id.send_oa_message_title_et)).setText("全区教师运动会通知");
		((EditText) set.findViewById(R.id.send_oa_message_content_et)).setText("运动会定于五月举行。");
		set.findViewById(R.id.send_oa_message_all_company_rb).performClick();
		set.findViewById(R.id.send_oa_message_btn).performClick();
		final OAMessageOrganListActivity orgs = Robolectric.buildActivity(OAMessageOrganListActivity.class,
				School.started(set, OAMessageOrganListActivity.class)).setup().get();
		final ListView list = (ListView) orgs.findViewById(R.id.messageoa_organ_lv);
		// The organisation list holds the bureau itself and the two schools under it.
		School.waitFor(() -> School.rows(list, R.id.item_oa_class_tv).equals(Arrays.asList("示范区教育局", "示范实验小学", "示范区第二小学")));
		orgs.findViewById(R.id.messageoa_organ_send_btn).performClick();
		// Sending with no organisation ticked is refused by a toast.
		assertEquals("请选择单位", ShadowToast.getTextOfLatestToast());
		School.row(list, R.id.item_oa_class_tv, "示范实验小学").findViewById(R.id.item_oa_class_cb).performClick();
		School.row(list, R.id.item_oa_class_tv, "示范区第二小学").findViewById(R.id.item_oa_class_cb).performClick();
		orgs.findViewById(R.id.messageoa_organ_send_btn).performClick();
		School.started(orgs, OAMessageHomeActivity.class);

		assertTrue(serverTitles("1001", "userAccessible").contains("全区教师运动会通知"));
		// The published row records the picked organisations as a comma-joined list of their
		// names.
		assertEquals("示范实验小学,示范区第二小学", School.oaRow("22002", "/api/oa/notify/userPublished?page=1&rows=100", "title",
				"全区教师运动会通知").get("publishOrg").getAsString());
	}
}
