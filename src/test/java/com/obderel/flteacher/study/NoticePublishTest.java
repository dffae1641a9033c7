/*
 * Drives the whole notice-publishing flow as user 1001 through the create, file-picker, recipient,
 * search and audience screens, then checks the result in the published list and through direct
 * server calls. The helpers position and tap find adapter rows by the text of a TextView and click
 * them, and received reads another user's received notices straight from the server. The order
 * matters: the attachment file is written before the picker opens, the picker and search screens
 * are built from intents the previous screen started, and the audit by 1003 must come before
 * recipients can see the notice.
 */
package com.obderel.flteacher.study;

import static com.obderel.flteacher.study.NoticeListsTest.list;
import static com.obderel.flteacher.study.NoticeListsTest.notices;
import static com.obderel.flteacher.study.NoticeListsTest.row;
import static com.obderel.flteacher.study.NoticeListsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.NoticeActivity;
import com.obderel.flteacher.study.activity.NoticeCreateNewActivity;
import com.obderel.flteacher.study.activity.NoticeCrowdActivity;
import com.obderel.flteacher.study.activity.NoticeReceiveEntityNewActivity;
import com.obderel.flteacher.study.activity.NoticeSearchRecipientActivity;
import com.obderel.flteacher.study.activity.SelectFileActivity;
import com.obderel.flteacher.study.messageOA.MessageHomeActivity;
import com.obderel.flteacher.utils.LocalUrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Publishing a notice in three steps: title, content, identity and an attachment; recipients from
 * the tree and from a search; the audience. The notice waits for audit in "published", and reaches
 * its recipients once passed.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticePublishTest {

	/**
	 * TITLE is both typed into the title field and used to find the notice in lists and server
	 * replies, so changing it changes every lookup at once.
	 */
	private static final String TITLE = "五一假期安全教育通知";
	/**
	 * FILE is the attachment's exact content in UTF-8; the last assertion compares the bytes the
	 * server serves back for the attachment against it.
	 */
	private static final byte[] FILE = "假期安全须知：注意交通安全。".getBytes(StandardCharsets.UTF_8);

	/** The position (headers counted) of the row whose TextView id shows text, in an AdapterView. */
	static int position(AdapterView<?> list, int id, String text) {
		// Builds a fresh row view for every adapter position from 0 and returns the first index
		// whose TextView with that id shows text, skipping rows without that view; using the
		// list's own adapter means header rows count, which is the position performItemClick
		// expects.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView view = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
			if (view != null && text.equals(view.getText().toString())) {
				return i;
			}
		}
		// Throwing instead of returning -1 makes a missing row fail the test at the lookup rather
		// than clicking a wrong position.
		throw new AssertionError("no row " + text);
	}

	static void tap(AdapterView<?> list, int id, String text) {
		int at = position(list, id, text);
		// The found index is passed as both position and id, with a newly built row view, so a
		// click listener reading either sees the same row the text matched.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
	}

	/** Whether the notice titled TITLE is among the notices userId received. */
	private static JsonObject received(String userId) throws Exception {
		// Reads the first page of at most 50 received notices for userId and returns the first
		// object whose NOTICETITLE equals TITLE, or null when none matches; a notice beyond those
		// 50 would not be found.
		for (JsonElement e : School.call(userId, "GetReceivedNotice", "{\"PageNO\":\"0\",\"PageSize\":\"50\"}")
				.getAsJsonArray("response")) {
			if (TITLE.equals(e.getAsJsonObject().get("NOTICETITLE").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void aNoticePublishedInThreeStepsWaitsForAuditThenReachesItsRecipients() throws Exception {
		// Storage is marked mounted and the file is written under LocalUrlManager.downLoadUrl,
		// parent directories included, before any screen starts, so the file picker built later
		// can find it by name.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picked = new File(LocalUrlManager.downLoadUrl, "安全须知.txt");
		picked.getParentFile().mkdirs();
		Files.write(picked.toPath(), FILE);

		NoticeActivity notices = notices("1001");
		notices.findViewById(R.id.btn_function).performClick();
		NoticeCreateNewActivity create = School.next(notices, NoticeCreateNewActivity.class).get();
		TextView identity = (TextView) create.findViewById(R.id.notice_create_tv_identity);
		// The next button is pressed only after the identity field shows the signed-in teacher's
		// name, since it fills in after the screen starts.
		School.waitFor(() -> identity.getText().toString().equals("张伟"));
		EditText title = (EditText) create.findViewById(R.id.notice_create_et_title);
		((EditText) create.findViewById(R.id.notice_create_et_content)).setText("放假期间请注意交通与用水用电安全。");
		// Validation is checked twice before the real title is set: an empty title, then one of 41
		// characters (four runs of ten plus one), each time reading the latest toast.
		create.findViewById(R.id.notice_create_btn_next).performClick();
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		create.findViewById(R.id.notice_create_btn_next).performClick();
		assertEquals("标题不能超过40个字符！", ShadowToast.getTextOfLatestToast());
		title.setText(TITLE);

		AdapterView<?> files = (AdapterView<?>) create.findViewById(R.id.notice_create_file_gvex);
		// Tapping position 0 of the attachment grid starts the picker; that intent builds
		// SelectFileActivity, and the picker's result intent is handed back to the create screen
		// with RESULT_OK, as the framework would deliver it.
		files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
		Intent pick = shadowOf(create).getNextStartedActivity();
		SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class, pick).setup().get();
		tap((AdapterView<?>) select.findViewById(R.id.select_file_gv), R.id.item_select_file_tv_name, "安全须知.txt");
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		create.findViewById(R.id.notice_create_btn_next).performClick();

		NoticeReceiveEntityNewActivity recipients = School.next(create, NoticeReceiveEntityNewActivity.class).get();
		ListView left = (ListView) recipients.findViewById(R.id.notice_receive_lv_left);
		ListView right = (ListView) recipients.findViewById(R.id.notice_receive_lv_right);
		// Once the left list shows its three groups, one class is chosen by clicking the checkbox
		// inside a row the right adapter builds, then the free-add group opens the search screen
		// for a single person.
		School.waitFor(() -> left.getAdapter().getCount() == 3);
		tap(left, R.id.item_notice_receive_left_tv_name, "我的班级");
		right.getAdapter().getView(position(right, R.id.item_notice_receive_right_tv_name, "一年级1班"), null, right)
				.findViewById(R.id.item_notice_receive_right_cb_icon).performClick();
		tap(left, R.id.item_notice_receive_left_tv_name, "自由添加");
		recipients.findViewById(R.id.notice_receive_tv_right_add_free).performClick();
		Intent find = shadowOf(recipients).getNextStartedActivity();
		NoticeSearchRecipientActivity search = Robolectric.buildActivity(NoticeSearchRecipientActivity.class, find).setup().get();
		((EditText) search.findViewById(R.id.notice_search_recipient_searchText)).setText("赵敏");
		search.findViewById(R.id.notice_search_recipient_tv_search).performClick();
		ListView found = ((PullToRefreshListView) search.findViewById(R.id.notice_search_recipient_lv_search_now)).getRefreshableView();
		// The search result is a pull-to-refresh list, so the wait needs more adapter entries than
		// its header and footer views before looking for the row.
		School.waitFor(() -> found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount());
		View zhao = found.getAdapter().getView(position(found, R.id.item_notice_search_tv_name, "赵敏"), null, found);
		zhao.findViewById(R.id.item_notice_search_tv_btn).performClick();
		// Pressing back sets the search screen's result, which is then delivered to the recipient
		// screen; the count of 2 covers the chosen class and the one person found.
		search.findViewById(R.id.back_tv).performClick();
		shadowOf(recipients).receiveResult(find, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals("2", ((TextView) recipients.findViewById(R.id.notice_receive_tv_num)).getText().toString());
		recipients.findViewById(R.id.notice_receive_btn_next).performClick();

		NoticeCrowdActivity crowd = School.next(recipients, NoticeCrowdActivity.class).get();
		tap((AdapterView<?>) crowd.findViewById(R.id.notice_crowd_lv_category), R.id.item_notice_category_name, "老师和学生");
		crowd.findViewById(R.id.notice_crowd_btn_complete).performClick();
		// Completing the audience step starts MessageHomeActivity only after the screen has sent
		// the notice, so the test waits for a started activity before checking its class.
		School.waitFor(() -> shadowOf(crowd).peekNextStartedActivity() != null);
		assertEquals(MessageHomeActivity.class.getName(), shadowOf(crowd).getNextStartedActivity().getComponent().getClassName());

		// A new notice screen for 1001 must show the notice as awaiting audit, while 1002 must not
		// have it among received notices yet.
		View mine = row(list(notices("1001").getWindow().getDecorView(), R.id.notesPublishListView, TITLE), TITLE);
		assertEquals("待审核", text(mine, R.id.item_notice_tv_state));
		assertEquals("4人未读", text(mine, R.id.item_notice_tv_nameText));
		assertNull(received("1002"));

		// User 1003 lists notices with Status 0 and sends CheckNotice with Status 1 for each one
		// titled TITLE; only after this do the received lists of 20001 and 1002 contain it.
		JsonObject checked = School.call("1003", "GetNotCheckNotice", "{\"Status\":\"0\",\"PageNO\":\"0\",\"PageSize\":\"50\"}");
		for (JsonElement e : checked.getAsJsonArray("response")) {
			if (TITLE.equals(e.getAsJsonObject().get("NOTICETITLE").getAsString())) {
				School.call("1003", "CheckNotice", "{\"NoticeID\":\"" + e.getAsJsonObject().get("NOTICEID") + "\",\"Status\":\"1\"}");
			}
		}
		// After the audit, 1002's copy must carry the attachment as its first MEDIA entry with
		// MEDIATYPE 4, and fetching its MEDIAURL must return FILE byte for byte.
		assertEquals("张伟", received("20001").get("USERNAME").getAsString());
		JsonObject media = received("1002").getAsJsonArray("MEDIA").get(0).getAsJsonObject();
		assertEquals(4, media.get("MEDIATYPE").getAsInt());
		assertArrayEquals(FILE, School.fetch(media.get("MEDIAURL").getAsString(), null).getBytes(StandardCharsets.UTF_8));
	}
}
