/*
 * Drives the mail screens end to end under Robolectric against the OA server and checks each
 * outcome twice: once in the views and once in the rows the server lists for a user. The private
 * helpers unwrap the pull-to-refresh list, read subjects and recipient chips, and fetch a server
 * row by subject. `School` handles signing in, waiting and popup picks. Screens that start one
 * another are driven by hand: the intent a screen started is taken and built into the next
 * activity, and the screen underneath is paused and stopped, then restarted and resumed when
 * control comes back. `MailSendActivity` keeps a draft and recipient lists in static fields, so
 * `clearDraft` must run after every test.
 */
package com.obderel.flteacher.study.messageOA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.bean.NetworkFileBean;
import com.obderel.flteacher.study.activity.NotificationFileShowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Mail (home menu "邮件"): the folders of the mailbox, reading a mail, writing one with people picked
 * by group and a photo, and searching, against the mail the OA server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

	/**
	 * The draft and both recipient lists sit in static fields of `MailSendActivity`, so they
	 * outlive the activity. Resetting them after each test keeps recipients or a draft picked in
	 * one test from showing up in the next test's editor.
	 */
	@After
	public void clearDraft() {
		MailSendActivity.mOldData = null;
		MailSendActivity.mUserInfoList.clear();
		MailSendActivity.mUserCopyInfoList.clear();
	}

	private static ListView list(Activity screen, int id) {
		// The pull-to-refresh widget wraps a plain `ListView`. Rows are read and clicked on that
		// inner list.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	static List<String> subjects(Activity screen, int id) {
		// Gives the subjects in row order, so tests can compare a folder's whole content with an
		// ordered list.
		return School.rows(list(screen, id), R.id.item_mail_them_tv);
	}

	private static void open(Activity screen, int id, String subject) {
		// The click goes to the row's content layout, not to the row itself. That layout is the
		// view carrying the open handler; the delete label sits beside it in the same row.
		School.row(list(screen, id), R.id.item_mail_them_tv, subject).findViewById(R.id.item_mail_content_ll).performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The names on the chips of a list of people of the editor, the placeholder first. */
	static List<String> chips(Activity editor, int id) {
		RecyclerView chips = (RecyclerView) editor.findViewById(id);
		// Runs pending main-looper work so the `RecyclerView` lays out chips added since the last
		// pass. Without it, the child count could still reflect the old adapter content.
		ShadowLooper.idleMainLooper();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < chips.getChildCount(); i++) {
			// Only laid-out children are read, so the list is the placeholder label ("收件人" or
			// "抄送") followed by one name per chip.
			names.add(((TextView) chips.getChildAt(i).findViewById(R.id.item_send_name_tv)).getText().toString());
		}
		return names;
	}

	/** The mail of a folder of userId on the server with subject (a MailInfo row), or null. */
	static JsonObject serverMail(String userId, String folder, String subject) throws Exception {
		// Asks for 100 rows on page 1 so that every mail of the folder comes back on one page. A
		// subject that is absent there counts as gone from the folder.
		return School.oaRow(userId, "/api/oa/mail/" + folder + "?page=1&rows=100", "subject", subject);
	}

	private static void confirm() {
		// Presses the positive button of the most recent dialog, which is the delete confirmation
		// in these tests.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
	}

	@Test
	public void theMailboxShowsItsFoldersAndKeepsWhatIsReadAndDeleted() throws Exception {
		// User 1002 starts with two unread mails among the three in the inbox, hence the title
		// "收件箱(2)".
		School.signedIn("1002");
		final MailHomeActivity home = Robolectric.buildActivity(MailHomeActivity.class, School.homeMenu("邮件")).setup().get();
		// The inbox loads asynchronously, so the test waits for the unread count in the title
		// before reading rows.
		School.waitFor(() -> "收件箱(2)".equals(text(home, R.id.title_text_tv)));
		assertEquals(Arrays.asList("英语角活动邀请", "教研活动通知", "期中考试监考安排"), subjects(home, R.id.mail_home_plv));

		open(home, R.id.mail_home_plv, "英语角活动邀请");
		Intent read = School.started(home, MailDetailActivity.class);
		// The detail screen receives the server id of the mail. Its `id` extra must match the row
		// the server lists under that subject.
		assertEquals(serverMail("1002", "myReceive", "英语角活动邀请").get("id").getAsString(), read.getStringExtra("id"));
		// Opening an unread mail lowers the title count from 2 to 1 at once, and the server row's
		// `read` flips to "1".
		assertEquals("收件箱(1)", text(home, R.id.title_text_tv));
		assertEquals("1", serverMail("1002", "myReceive", "英语角活动邀请").get("read").getAsString());

		School.row(list(home, R.id.mail_home_plv), R.id.item_mail_them_tv, "教研活动通知").findViewById(R.id.item_mail_delete_tv)
				.performClick();
		// Confirming moves the mail out of the inbox. It is later found in the deleted folder, so
		// this delete is a move, not a removal.
		confirm();
		School.waitFor(() -> !subjects(home, R.id.mail_home_plv).contains("教研活动通知"));
		assertNull(serverMail("1002", "myReceive", "教研活动通知"));
		home.findViewById(R.id.title_text_tv).performClick();
		// The title acts as a folder switcher: tapping it opens a popup, and "已删除" picks the
		// deleted folder.
		School.popupPick("已删除");
		School.waitFor(() -> subjects(home, R.id.mail_home_plv).equals(Arrays.asList("教研活动通知")));
		TextView forGood = (TextView) School.row(list(home, R.id.mail_home_plv), R.id.item_mail_them_tv, "教研活动通知")
				.findViewById(R.id.item_mail_delete_tv);
		// In the deleted folder the row's delete label reads "彻底删除" and removes the mail from the
		// server for good, as the null lookup in `myDeleted` then shows.
		assertEquals("彻底删除", forGood.getText().toString());
		forGood.performClick();
		confirm();
		School.waitFor(() -> subjects(home, R.id.mail_home_plv).isEmpty());
		assertNull(serverMail("1002", "myDeleted", "教研活动通知"));

		home.findViewById(R.id.title_text_tv).performClick();
		School.popupPick("星标邮件");
		// The starred folder holds only the mail opened earlier. The sent folder of user 1002
		// holds a single mail.
		School.waitFor(() -> subjects(home, R.id.mail_home_plv).equals(Arrays.asList("英语角活动邀请")));
		home.findViewById(R.id.title_text_tv).performClick();
		School.popupPick("发件箱");
		School.waitFor(() -> subjects(home, R.id.mail_home_plv).equals(Arrays.asList("数学组公开课安排")));

		home.findViewById(R.id.title_text_tv).performClick();
		School.popupPick("草稿箱");
		School.waitFor(() -> subjects(home, R.id.mail_home_plv).equals(Arrays.asList("听课反馈")));
		open(home, R.id.mail_home_plv, "听课反馈");
		// Opening a draft starts the editor rather than the detail screen. The editor is built
		// from that intent to check that the subject and recipients are restored.
		ActivityController<MailSendActivity> editor = Robolectric.buildActivity(MailSendActivity.class,
				School.started(home, MailSendActivity.class)).setup();
		assertEquals("听课反馈", text(editor.get(), R.id.mail_send_them_et));
		assertEquals(Arrays.asList("收件人", "陈静"), chips(editor.get(), R.id.mail_send_rv));
		// The editor is destroyed before the home screen is driven further, so only one editor is
		// alive at a time.
		editor.destroy();

		home.findViewById(R.id.title_text_tv).performClick();
		School.popupPick("收件箱");
		School.waitFor(() -> "收件箱(1)".equals(text(home, R.id.title_text_tv)));
		// "Read all" marks the remaining unread mail read, taking the count from 1 to 0. The
		// server confirms the last unread mail now has `read` "1".
		home.findViewById(R.id.mail_read_all_tv).performClick();
		School.waitFor(() -> "收件箱(0)".equals(text(home, R.id.title_text_tv)));
		assertEquals("1", serverMail("1002", "myReceive", "期中考试监考安排").get("read").getAsString());
	}

	@Test
	public void aMailShowsItsContentAndIsStarredAnsweredAndDeleted() throws Exception {
		// This test signs in as 1001, who received the exam-duty mail.
		School.signedIn("1001");
		ActivityController<MailHomeActivity> homeScreen = Robolectric.buildActivity(MailHomeActivity.class,
				School.homeMenu("邮件")).setup();
		final MailHomeActivity home = homeScreen.get();
		School.waitFor(() -> subjects(home, R.id.mail_home_plv).contains("期中考试监考安排"));
		open(home, R.id.mail_home_plv, "期中考试监考安排");
		Intent opened = School.started(home, MailDetailActivity.class);
		// The home screen is paused and stopped while the detail is in front. The
		// `restart().resume()` at the end replays the return to it, after which the deleted mail
		// must no longer be listed.
		homeScreen.pause().stop();
		final MailDetailActivity mail = Robolectric.buildActivity(MailDetailActivity.class, opened).setup().get();
		// The detail loads its mail asynchronously; the sender name appearing marks the load as
		// done.
		School.waitFor(() -> text(mail, R.id.mail_detail_name_tv_0).equals("陈静"));
		// The detail's subject view shows the subject with a leading underscore, as asserted here.
		assertEquals("_期中考试监考安排", text(mail, R.id.mail_detail_them_tv));
		assertEquals("请各位老师按附件安排监考。", text(mail, R.id.mail_detail_content_tv).trim());
		// Recipients and cc are each shown as "name<phone>;" with a trailing semicolon after every
		// entry.
		assertEquals("刘芳<13800000002>;", text(mail, R.id.mail_detail_get_name_tv));
		assertEquals("张伟<13800000001>;", text(mail, R.id.mail_detail_copy_name_tv));
		ListView files = (ListView) mail.findViewById(R.id.mail_detail_lve);
		// Attachment rows show the file name followed by its size in parentheses, here 1.2KB.
		assertEquals("监考安排表.png(1.2KB)", ((TextView) files.getAdapter().getView(0, null, files)
				.findViewById(R.id.item_mail_file_tv_name)).getText().toString());
		// Item 0 is the only attachment. The viewer receives a `NetworkFileBean` whose media URL
		// is the server host taken from the `flteacher.server` system property plus the file path.
		files.performItemClick(null, 0, 0);
		Intent file = School.started(mail, NotificationFileShowActivity.class);
		assertEquals("http://" + System.getProperty("flteacher.server") + "/files/banner.png",
				((NetworkFileBean) file.getSerializableExtra("fileBean")).getMEDIAURL());

		mail.findViewById(R.id.mail_detail_reply_tv).performClick();
		// "回复全部" fills recipients with the sender plus the other recipient, and copies the cc
		// list. Plain "回复" gives only the sender.
		School.popupPick("回复全部");
		ActivityController<MailSendActivity> editor = Robolectric.buildActivity(MailSendActivity.class,
				School.started(mail, MailSendActivity.class)).setup();
		assertEquals("回复 : 期中考试监考安排", text(editor.get(), R.id.mail_send_them_et));
		assertEquals(Arrays.asList("收件人", "陈静", "刘芳"), chips(editor.get(), R.id.mail_send_rv));
		assertEquals(Arrays.asList("抄送", "张伟"), chips(editor.get(), R.id.mail_send_1_rv));
		editor.destroy();
		mail.findViewById(R.id.mail_detail_reply_tv).performClick();
		School.popupPick("回复");
		editor = Robolectric.buildActivity(MailSendActivity.class, School.started(mail, MailSendActivity.class)).setup();
		assertEquals(Arrays.asList("收件人", "陈静"), chips(editor.get(), R.id.mail_send_rv));
		editor.destroy();
		// Forwarding prefixes the subject with "转发 : ", leaves only the placeholder chip, and puts
		// the original body into the editor's content.
		mail.findViewById(R.id.mail_detail_share_iv).performClick();
		editor = Robolectric.buildActivity(MailSendActivity.class, School.started(mail, MailSendActivity.class)).setup();
		assertEquals("转发 : 期中考试监考安排", text(editor.get(), R.id.mail_send_them_et));
		assertEquals(Arrays.asList("收件人"), chips(editor.get(), R.id.mail_send_rv));
		assertTrue(text(editor.get(), R.id.mail_send_content_et).contains("请各位老师按附件安排监考。"));
		editor.destroy();

		mail.findViewById(R.id.mail_detail_start_iv).performClick();
		// Starring reports success by toast. The mail then appears in the server's `myStarTarget`
		// folder for user 1001.
		School.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(serverMail("1001", "myStarTarget", "期中考试监考安排"));

		mail.findViewById(R.id.mail_detail_delete_iv).performClick();
		confirm();
		// Deleting from the detail finishes that screen once the server answers. The mail moves
		// from `myReceive` to `myDeleted`.
		School.waitFor(() -> mail.isFinishing());
		assertNotNull(serverMail("1001", "myDeleted", "期中考试监考安排"));
		assertNull(serverMail("1001", "myReceive", "期中考试监考安排"));
		homeScreen.restart().resume();
		assertFalse(subjects(home, R.id.mail_home_plv).contains("期中考试监考安排"));
	}

	@Test
	public void aMailWrittenToPeoplePickedByGroupReachesTheirInboxesWithItsPhoto() throws Exception {
		// User 18001 writes the mail. The later checks expect the sender name recorded in the
		// received row to match this account.
		School.signedIn("18001");
		MailHomeActivity home = Robolectric.buildActivity(MailHomeActivity.class, School.homeMenu("邮件")).setup().get();
		home.findViewById(R.id.btn_function).performClick();
		ActivityController<MailSendActivity> editorScreen = Robolectric.buildActivity(MailSendActivity.class,
				School.started(home, MailSendActivity.class)).setup();
		final MailSendActivity editor = editorScreen.get();
		((EditText) editor.findViewById(R.id.mail_send_them_et)).setText("周五教研安排");
		((EditText) editor.findViewById(R.id.mail_send_content_et)).setText("周五下午各组集中教研。");
		editor.findViewById(R.id.btn_function).performClick();
		// Sending with no recipient is refused by a toast before anything reaches the server.
		assertEquals("请设置收件人", ShadowToast.getTextOfLatestToast());

		// recipients: a whole department picked and cleared from the chosen people, then one of it
		editor.findViewById(R.id.mail_send_add_iv).performClick();
		// The editor is backgrounded while the picker is in front, mirroring what the platform
		// would do. It is restarted and resumed once the picker finishes.
		editorScreen.pause().stop();
		ActivityController<MailUserClassActivity> pickerScreen = Robolectric.buildActivity(MailUserClassActivity.class,
				School.started(editor, MailUserClassActivity.class)).setup();
		final MailUserClassActivity picker = pickerScreen.get();
		final ListView groups = (ListView) picker.findViewById(R.id.mail_set_this_school_read_lv);
		School.waitFor(() -> School.rows(groups, R.id.item_oa_class_tv).contains("语文教研组"));
		ActivityController<MailUserInfoListActivity> people = group(pickerScreen, groups, "语文教研组");
		// `btn_function` on the people list picks the whole group: the picker then reports two
		// people chosen.
		people.get().findViewById(R.id.btn_function).performClick();
		people.get().findViewById(R.id.back_tv).performClick();
		pickerScreen.restart().resume();
		assertEquals("已选(2)人", text(picker, R.id.btn_function));
		picker.findViewById(R.id.set_this_school_read_ll).performClick();
		ListView chosen = (ListView) School.popup().findViewById(R.id.pop_notice_receive_lv_bottom);
		// The chosen-people popup lists a header row and the people in no fixed order, so the test
		// compares them as sets.
		assertEquals(new HashSet<String>(Arrays.asList("收件人", "张伟", "陈静")),
				new HashSet<String>(School.rows(chosen, R.id.messageoa_item_bottom_name_tv)));
		// Clearing empties the chosen set, and both counters in the picker drop to 0.
		School.popup().findViewById(R.id.pop_notice_receive_tv_clear_bottom).performClick();
		assertEquals("已选必读人员0人", text(picker, R.id.mail_set_this_school_read_tv));
		assertEquals("已选(0)人", text(picker, R.id.btn_function));
		people = group(pickerScreen, groups, "语文教研组");
		ListView list = (ListView) people.get().findViewById(R.id.user_info_list_lv);
		School.row(list, R.id.item_oa_class_tv, "张伟").findViewById(R.id.item_oa_class_cb).performClick();
		people.get().findViewById(R.id.back_tv).performClick();
		pickerScreen.restart().resume();
		picker.findViewById(R.id.mail_set_this_school_read_btn).performClick();
		// The picker's confirm button returns the chosen people to the editor and finishes the
		// picker.
		assertTrue(picker.isFinishing());
		pickerScreen.pause().stop().destroy();
		editorScreen.restart().resume();
		assertEquals(Arrays.asList("收件人", "张伟"), chips(editor, R.id.mail_send_rv));

		// cc: a duty's head teacher
		// (the chips' remove marks share the button's id: the button is the row's last view)
		ViewGroup ccRow = (ViewGroup) editor.findViewById(R.id.mail_send_1_rv).getParent();
		// Clicking this last child opens the same picker, this time filling the cc list.
		ccRow.getChildAt(ccRow.getChildCount() - 1).performClick();
		editorScreen.pause().stop();
		pickerScreen = Robolectric.buildActivity(MailUserClassActivity.class,
				School.started(editor, MailUserClassActivity.class)).setup();
		final ListView duties = (ListView) pickerScreen.get().findViewById(R.id.mail_set_this_school_read_lv);
		School.waitFor(() -> School.rows(duties, R.id.item_oa_class_tv).contains("语文教研组"));
		// Switching to duties drops the departments from the list at once, so this check does not
		// wait. The duty list itself arrives later.
		pickerScreen.get().findViewById(R.id.set_this_read_rb_1).performClick();
		assertFalse("the departments are not offered as duties", School.rows(duties, R.id.item_oa_class_tv).contains("语文教研组"));
		School.waitFor(() -> School.rows(duties, R.id.item_oa_class_tv).contains("班主任"));
		people = group(pickerScreen, duties, "班主任");
		list = (ListView) people.get().findViewById(R.id.user_info_list_lv);
		School.row(list, R.id.item_oa_class_tv, "陈静").findViewById(R.id.item_oa_class_cb).performClick();
		people.get().findViewById(R.id.back_tv).performClick();
		pickerScreen.restart().resume();
		pickerScreen.get().findViewById(R.id.mail_set_this_school_read_btn).performClick();
		pickerScreen.pause().stop().destroy();
		editorScreen.restart().resume();
		assertEquals(Arrays.asList("抄送", "陈静"), chips(editor, R.id.mail_send_1_rv));

		// important, with a photo from the gallery
		editor.findViewById(R.id.mail_send_them_iv).performClick();
		File photo = File.createTempFile("photo", ".png");
		// A copy of the stub server's image in a temp file gives the gallery result a real local
		// file to point at. Its bytes are compared later with what the server stores.
		Files.copy(Paths.get("stubs/server/files/banner.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		editor.findViewById(R.id.mail_send_add_image_iv).performClick();
		// The gallery intent the editor started is answered with `RESULT_OK` and the file URI, as
		// a real picker would do.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		// The image grid updates on the main looper, so pending work is run before its children
		// are counted.
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((ViewGroup) editor.findViewById(R.id.main_send_images_gve)).getChildCount());
		editor.findViewById(R.id.btn_function).performClick();
		// A successful send starts the mail home screen and finishes the editor.
		School.started(editor, MailHomeActivity.class);
		assertTrue(editor.isFinishing());

		JsonObject received = serverMail("1001", "myReceive", "周五教研安排");
		assertEquals("0", received.get("read").getAsString());
		assertEquals("1", received.get("important").getAsString());
		assertEquals("黄磊", received.get("sendUsername").getAsString());
		// User 1003 is the cc; the mail reaches that inbox as well, and the sender's copy sits in
		// `mySend2`.
		assertNotNull(serverMail("1003", "myReceive", "周五教研安排"));
		assertNotNull(serverMail("18001", "mySend2", "周五教研安排"));
		JsonObject info = School.oa("1001", "/api/oa/mail/getMailInfo?id=" + received.get("id").getAsString())
				.getAsJsonObject("data").getAsJsonObject("mailInfo");
		JsonObject file = info.getAsJsonArray("files").get(0).getAsJsonObject();
		assertEquals(photo.getName(), file.get("name").getAsString());
		// The attachment is fetched back from the server and must be byte-for-byte equal to the
		// local photo.
		assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), download(file.get("fileUrl").getAsString())));
		// The server keeps the body as HTML; `Html.fromHtml` strips the markup before comparing
		// with the typed text.
		assertEquals("周五下午各组集中教研。", Html.fromHtml(info.get("content").getAsString()).toString().trim());
	}

	private static byte[] download(String path) throws Exception {
		// The path is relative to the same server host the app uses, read from the
		// `flteacher.server` system property.
		try (InputStream in = new URL("http://" + System.getProperty("flteacher.server") + path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Copies 4096-byte chunks until `read` returns -1 at end of stream. With a non-empty
			// buffer, `read` never returns 0, so `n > 0` ends the loop only at the end of the
			// stream.
			for (int n = in.read(b); n > 0; n = in.read(b)) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** Taps the group of the picker and answers the list of its people, loaded. */
	private static ActivityController<MailUserInfoListActivity> group(ActivityController<MailUserClassActivity> picker,
			ListView groups, String name) throws Exception {
		School.tapRow(groups, R.id.item_oa_class_tv, name);
		Intent opened = School.started(picker.get(), MailUserInfoListActivity.class);
		// The picker is backgrounded while the people list is in front. The caller must restart
		// and resume it after pressing back on the list.
		picker.pause().stop();
		ActivityController<MailUserInfoListActivity> people = Robolectric.buildActivity(MailUserInfoListActivity.class, opened)
				.setup();
		final ListView list = (ListView) people.get().findViewById(R.id.user_info_list_lv);
		// People load asynchronously; at least one row means the list is ready for clicks.
		School.waitFor(() -> list.getAdapter().getCount() > 0);
		return people;
	}

	@Test
	public void aMailUnsentIsSavedAsADraftFromTheBackPopup() throws Exception {
		School.signedIn("18001");
		MailSendActivity editor = Robolectric.buildActivity(MailSendActivity.class).setup().get();
		((EditText) editor.findViewById(R.id.mail_send_them_et)).setText("教研组长会议");
		editor.findViewById(R.id.back_tv).performClick();
		// Backing out of an unsent editor offers a popup. "保存草稿" stores the mail as a draft and
		// returns to the mail home screen.
		School.popupPick("保存草稿");
		School.started(editor, MailHomeActivity.class);
		// The saved draft appears in the `myDraft2` folder of user 18001 with `boxType` "1".
		assertEquals("1", serverMail("18001", "myDraft2", "教研组长会议").get("boxType").getAsString());
	}

	@Test
	public void mailIsFoundBySubjectSenderRecipientOrKeyword() throws Exception {
		School.signedIn("1002");
		MailHomeActivity home = Robolectric.buildActivity(MailHomeActivity.class).setup().get();
		home.findViewById(R.id.mail_find_ll).performClick();
		final MailSearchActivity search = Robolectric.buildActivity(MailSearchActivity.class,
				School.started(home, MailSearchActivity.class)).setup().get();
		EditText text = (EditText) search.findViewById(R.id.mail_search_et);
		text.setText("监考");
		// With no search type chosen, the search matches the subject.
		search.findViewById(R.id.mail_search_tv).performClick();
		School.waitFor(() -> subjects(search, R.id.mail_search_plv).equals(Arrays.asList("期中考试监考安排")));
		open(search, R.id.mail_search_plv, "期中考试监考安排");
		assertEquals(serverMail("1002", "myReceive", "期中考试监考安排").get("id").getAsString(),
				School.started(search, MailDetailActivity.class).getStringExtra("id"));

		text.setText("黄磊");
		// The radio buttons switch the field searched: `rb_1` matches the sender, `rb_3` a keyword
		// in the body (the exam-duty body contains "附件"), and `rb_2` a recipient.
		search.findViewById(R.id.mail_search_1_rb).performClick();
		School.waitFor(() -> subjects(search, R.id.mail_search_plv).equals(Arrays.asList("英语角活动邀请")));
		text.setText("附件");
		search.findViewById(R.id.mail_search_3_rb).performClick();
		School.waitFor(() -> subjects(search, R.id.mail_search_plv).equals(Arrays.asList("期中考试监考安排")));
		text.setText("陈静");
		search.findViewById(R.id.mail_search_2_rb).performClick();
		School.waitFor(() -> subjects(search, R.id.mail_search_plv).equals(Arrays.asList("听课反馈")));
		open(search, R.id.mail_search_plv, "听课反馈");
		// A draft found by search opens in the editor rather than the detail screen. The editor
		// intent carries the tag "all", and the draft is handed over through the static
		// `mOldData`.
		Intent draft = School.started(search, MailSendActivity.class);
		assertEquals("all", draft.getStringExtra("tag"));
		assertEquals("听课反馈", MailSendActivity.mOldData.mailInfo.subject);
	}
}
