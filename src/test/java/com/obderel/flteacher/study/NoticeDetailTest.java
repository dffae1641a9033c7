/*
 * Opens notices from NoticeListsTest's notice screen and checks the detail screen. open finds the
 * adapter position of a titled row past the list headers and clicks it. attachment taps one file
 * and presses its online-view button. The received-notice test reads the content and sender, and
 * checks the read report through the result and HomeMessagesTest.unread. It then shows an image,
 * and downloads a pdf and a text file, comparing their bytes with the stub files. The other tests
 * check a failed notice's single audit reason, and follow the unread count to the grouped unread
 * list and on to a student's card.
 */
package com.obderel.flteacher.study;

import static com.obderel.flteacher.study.NoticeListsTest.list;
import static com.obderel.flteacher.study.NoticeListsTest.notices;
import static com.obderel.flteacher.study.NoticeListsTest.row;
import static com.obderel.flteacher.study.NoticeListsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.HomeWorkStudentInfoDetailsActivity;
import com.obderel.flteacher.study.activity.NoticeActivity;
import com.obderel.flteacher.study.activity.NoticeUnreadPersonActivity;
import com.obderel.flteacher.study.activity.NotesDetailActivity;
import com.obderel.flteacher.study.activity.NotificationFileShowActivity;
import com.obderel.flteacher.utils.LocalUrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A notice's detail: content and attachments (an image shows, a pdf and a text file download and
 * open), opening it reports it read; a failed notice shows the reasons; "N人未查看" lists who has not
 * read it, each opening their card.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailTest {

	/** Taps the notice titled title in a list of the notice screen and builds the detail it opens. */
	private static NotesDetailActivity open(NoticeActivity screen, int listId, String title) throws Exception {
		// list waits until the titled row is present.
		ListView list = list(screen.getWindow().getDecorView(), listId, title);
		// With headers, ListView wraps its adapter so that positions count the headers. Starting
		// at the header count skips them. The loop has no end check because list has already
		// waited for the title.
		int at = list.getHeaderViewsCount();
		while (!title.equals(text(list.getAdapter().getView(at, null, list), R.id.item_notice_tv_titleText))) {
			at++;
		}
		// The click passes the row from row with at as both position and id.
		list.performItemClick(row(list, title), at, at);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		return Robolectric.buildActivity(NotesDetailActivity.class, detail).setup().get();
	}

	/** Taps attachment n of the detail and builds the file screen it opens, showing the file. */
	private static NotificationFileShowActivity attachment(NotesDetailActivity detail, int n) {
		ListView files = (ListView) detail.findViewById(R.id.notes_detail_lv_file);
		// Attachment n is clicked with its adapter view; the started Intent must target
		// NotificationFileShowActivity.
		files.performItemClick(files.getAdapter().getView(n, null, files), n, n);
		Intent file = shadowOf(detail).getNextStartedActivity();
		assertEquals(NotificationFileShowActivity.class.getName(), file.getComponent().getClassName());
		NotificationFileShowActivity screen = Robolectric.buildActivity(NotificationFileShowActivity.class, file).setup().get();
		// The online-view button makes the file screen show the file; the callers then check the
		// image, pdf or text view.
		screen.findViewById(R.id.notificationFileShow_tv_online_show).performClick();
		return screen;
	}

	@Test
	public void aReceivedNoticeShowsItsContentAndAttachmentsAndIsReportedRead() throws Exception {
		// External storage is reported as mounted, the state the downloads below run under.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NotesDetailActivity detail = open(notices("1001"), R.id.notesReceiverListView, "春季运动会报名通知");
		assertEquals("春季运动会将于5月10日举行，请班主任组织学生报名，报名表与赛程见附件。", text(detail.findViewById(android.R.id.content), R.id.tv_content));
		assertEquals("来自：教务处", text(detail.findViewById(android.R.id.content), R.id.notes_detail_tv_from));
		// Opening the notice reports it read. The detail's result turns RESULT_OK with isRefresh
		// true, and message 20102 is no longer unread for 1001.
		School.waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isRefresh", false));
		assertFalse(HomeMessagesTest.unread("1001", 1, 20102));

		// Attachments are in order: 0 is the image, 1 the pdf and 2 the text file.
		NotificationFileShowActivity image = attachment(detail, 0);
		assertTrue(image.findViewById(R.id.notificationFileShow_ImageView).isShown());

		NotificationFileShowActivity pdf = attachment(detail, 1);
		School.waitFor(() -> pdf.findViewById(R.id.notificationFileShow_rl_pdf).isShown());
		// The downloaded pdf under downLoadUrl, named after the attachment, must equal the stub
		// file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/notice-schedule.pdf")),
				Files.readAllBytes(Paths.get(LocalUrlManager.downLoadUrl + "赛程安排.pdf")));

		NotificationFileShowActivity txt = attachment(detail, 2);
		WebView page = (WebView) txt.findViewById(R.id.notificationFileShow_WebView);
		// The text file's content reaches the WebView through loadDataWithBaseURL, and its data
		// must contain the first rule.
		School.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("1. 每名学生限报两项个人项目。"));
		txt.findViewById(R.id.notificationFileShow_btn_download).performClick();
		// The download button's label reads 下载完成 when done; only then are the bytes compared.
		School.waitFor(() -> "下载完成".equals(text(txt.findViewById(android.R.id.content), R.id.notificationFileShow_btn_download)));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/notice-rules.txt")),
				Files.readAllBytes(Paths.get(LocalUrlManager.downLoadUrl + "报名须知.txt")));
	}

	@Test
	public void aFailedNoticeShowsTheAuditReasons() throws Exception {
		// The failed notice is opened from the publish list. Its result box shows one reason while
		// the second reason stays GONE.
		NotesDetailActivity detail = open(notices("1001"), R.id.notesPublishListView, "班级图书角捐书倡议");
		assertTrue(detail.findViewById(R.id.notes_detail_rl_audit_result_kuang).isShown());
		assertTrue(detail.findViewById(R.id.notes_detail_tv_audit_result_reason_one).isShown());
		assertEquals(View.GONE, detail.findViewById(R.id.notes_detail_tv_audit_result_reason_two).getVisibility());
	}

	@Test
	public void theUnreadCountOpensWhoHasNotReadAndAPersonOpensTheirCard() throws Exception {
		NotesDetailActivity detail = open(notices("1001"), R.id.notesPublishListView, "家长开放日安排");
		// The unread count is 3, matching the 1 + 2 children of the two groups below.
		assertEquals("3人未查看", text(detail.findViewById(android.R.id.content), R.id.notes_detail_tv_unread_conut));
		detail.findViewById(R.id.notes_detail_ll_unread).performClick();
		Intent who = shadowOf(detail).getNextStartedActivity();
		assertEquals(NoticeUnreadPersonActivity.class.getName(), who.getComponent().getClassName());
		NoticeUnreadPersonActivity people = Robolectric.buildActivity(NoticeUnreadPersonActivity.class, who).setup().get();
		ExpandableListView groups = (ExpandableListView) people.findViewById(R.id.notice_unread_person_expandablelistview);
		School.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(1));

		// Group 1 is expanded first, because a child of a collapsed group has no flat list
		// position. Child 1 of group 1 is then clicked at that position.
		groups.expandGroup(1);
		int at = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
		groups.performItemClick(groups.getExpandableListAdapter().getChildView(1, 1, true, null, groups), at, 0);
		Intent card = shadowOf(people).getNextStartedActivity();
		assertEquals(HomeWorkStudentInfoDetailsActivity.class.getName(), card.getComponent().getClassName());
		// The card opens for student 2004, whose id is carried as a String extra.
		assertEquals("2004", card.getStringExtra("student_id"));
	}
}
