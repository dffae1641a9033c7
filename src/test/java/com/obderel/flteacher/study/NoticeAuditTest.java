/*
 * Walks the notice audit screens for auditor 1003, then checks publisher 1002's view of the
 * results, using list helpers from NoticeListsTest. rows binds every adapter position of a
 * RecyclerView by hand and waits until one row shows the wanted text. open taps a found row and
 * builds the NoticeItemActivity it starts. The first test passes one notice after checking its
 * recipients. It fails another after the missing-reason toast, empties the waiting list by a
 * refresh, then checks the audited list, the service and the publisher's list. The second test
 * expects the refusal toast for teacher 1001.
 */
package com.obderel.flteacher.study;

import static com.obderel.flteacher.study.NoticeListsTest.list;
import static com.obderel.flteacher.study.NoticeListsTest.notices;
import static com.obderel.flteacher.study.NoticeListsTest.row;
import static com.obderel.flteacher.study.NoticeListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.NoticeAuditActivity;
import com.obderel.flteacher.study.activity.NoticeItemActivity;
import com.obderel.flteacher.study.activity.NoticeOOPList;
import com.obderel.flteacher.view.RefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Notice audit: an auditor passes one waiting notice and fails another with reasons; both leave
 * the waiting list for the audited one with their result, and the publisher's list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeAuditTest {

	/** The rows (bound) of a recycler list of the screen, once it holds the row whose text id shows text. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static List<View> rows(View screen, int listId, int id, String text) throws Exception {
		// The RecyclerView sits inside the RefreshRecyclerView wrapper.
		RecyclerView list = ((RefreshRecyclerView) screen.findViewById(listId)).getRecyclerView();
		List<View> rows = new ArrayList<View>();
		// rows is cleared on every try, so the list returned is the one from the try that found
		// the text. A null adapter counts as no rows.
		School.waitFor(() -> {
			rows.clear();
			RecyclerView.Adapter adapter = list.getAdapter();
			boolean found = false;
			for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
				// Each holder is created with its item's view type, so rows with different layouts
				// bind correctly.
				RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
				adapter.bindViewHolder(holder, i);
				rows.add(holder.itemView);
				// found is combined with |=, so one match makes it true while the loop still
				// collects all rows.
				found |= text.equals(text(holder.itemView, id));
			}
			return found;
		});
		return rows;
	}

	/**
	 * Returns the first row whose given text matches, or null if none does.
	 */
	private static View bound(List<View> rows, int id, String text) {
		for (View row : rows) {
			if (text.equals(text(row, id))) {
				return row;
			}
		}
		return null;
	}

	/** Taps the waiting or audited notice titled title and builds the audit screen it opens. */
	private static NoticeItemActivity open(NoticeAuditActivity audit, int listId, int rowId, int titleId, String title)
			throws Exception {
		// Titles are displayed with the "通知：" prefix. rows waits for the title, bound picks its
		// row, and rowId names the clickable part that is tapped.
		bound(rows(audit.getWindow().getDecorView(), listId, titleId, "通知：" + title), titleId, "通知：" + title)
				.findViewById(rowId).performClick();
		Intent item = shadowOf(audit).getNextStartedActivity();
		return Robolectric.buildActivity(NoticeItemActivity.class, item).setup().get();
	}

	private static NoticeItemActivity waiting(NoticeAuditActivity audit, String title) throws Exception {
		return open(audit, R.id.fragment_notice_wait_audit_recyclerView, R.id.item_notice_audit_wait_ll,
				R.id.item_notice_audit_wait_tv_notice_title, title);
	}

	@Test
	public void anAuditorPassesOneNoticeAndFailsAnotherWithReasons() throws Exception {
		School.signedIn("1003");
		NoticeAuditActivity audit = Robolectric.buildActivity(NoticeAuditActivity.class).setup().get();

		// Opened from the waiting list.
		NoticeItemActivity pass = waiting(audit, "数学兴趣小组招募");
		pass.findViewById(R.id.notes_oop_tv).performClick();
		// The recipients screen opens from notes_oop_tv. Its rows are read once a row of type 学生
		// appears.
		NoticeOOPList people = Robolectric.buildActivity(NoticeOOPList.class, shadowOf(pass).getNextStartedActivity()).setup().get();
		List<String> names = new ArrayList<String>();
		for (View row : rows(people.getWindow().getDecorView(), R.id.notice_oop_rv, R.id.notes_type_tv, "学生")) {
			names.add(text(row, R.id.notes_item_name_tv) + text(row, R.id.notes_type_tv));
		}
		// Each entry is a name followed by its type; exactly two students are expected, in this
		// order.
		assertEquals(Arrays.asList("王小明学生", "李朵朵学生"), names);
		// Choosing pass and submitting finishes the screen.
		pass.findViewById(R.id.notes_detail_ok_tv).performClick();
		pass.findViewById(R.id.notes_btn).performClick();
		School.waitFor(() -> pass.isFinishing());

		NoticeItemActivity fail = waiting(audit, "数学单元测验安排");
		fail.findViewById(R.id.notes_detail_off_tv).performClick();
		fail.findViewById(R.id.notes_btn).performClick();
		// Choosing fail and submitting with no reason selected shows this toast. Two reasons are
		// then picked, one by its icon and one by its label.
		assertEquals("请选择不通过的原因", ShadowToast.getTextOfLatestToast());
		fail.findViewById(R.id.notes_detail_reason_1_iv).performClick();
		fail.findViewById(R.id.notes_detail_reason_2_tv).performClick();
		fail.findViewById(R.id.notes_btn).performClick();
		School.waitFor(() -> fail.isFinishing());
		// none waits any more: pulled down, the waiting list empties
		RefreshRecyclerView waitingList = (RefreshRecyclerView) audit.findViewById(R.id.fragment_notice_wait_audit_recyclerView);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A pull-down refresh reloads the waiting list. Both notices have been audited, so it must
		// empty.
		waitingList.getPtrLayout().autoRefresh();
		School.waitFor(() -> waitingList.getRecyclerView().getAdapter().getItemCount() == 0);

		// A new audit screen loads the audited list fresh. Rows are awaited until the failed
		// notice, audited last, appears.
		NoticeAuditActivity again = Robolectric.buildActivity(NoticeAuditActivity.class).setup().get();
		List<View> audited = rows(again.getWindow().getDecorView(), R.id.fragment_notice_no_audit_recyclerView,
				R.id.item_notice_audit_no_tv_notice_title, "通知：数学单元测验安排");
		assertEquals("已通过", text(bound(audited, R.id.item_notice_audit_no_tv_notice_title, "通知：数学兴趣小组招募"),
				R.id.item_notice_audit_no_tv_audit_result));
		assertEquals("未通过", text(bound(audited, R.id.item_notice_audit_no_tv_notice_title, "通知：数学单元测验安排"),
				R.id.item_notice_audit_no_tv_audit_result));
		// The service's waiting list for 1003 must no longer mention either notice; the whole JSON
		// text is searched for "数学".
		assertFalse(School.call("1003", "GetNotCheckNotice", "{\"Status\":\"0\",\"PageNO\":\"0\",\"PageSize\":\"50\"}")
				.toString().contains("数学"));
		NoticeItemActivity passed = open(again, R.id.fragment_notice_no_audit_recyclerView, R.id.item_notice_audit_no_ll,
				R.id.item_notice_audit_no_tv_notice_title, "数学兴趣小组招募");
		// An audited notice opens with its audit controls hidden.
		assertEquals(View.GONE, passed.findViewById(R.id.notes_check_ll).getVisibility());

		// Publisher 1002's publish list is read once the failed notice appears there.
		ListView published = list(notices("1002").getWindow().getDecorView(), R.id.notesPublishListView, "数学单元测验安排");
		assertEquals("已发送", text(row(published, "数学兴趣小组招募"), R.id.item_notice_tv_state));
		assertEquals("未通过", text(row(published, "数学单元测验安排"), R.id.item_notice_tv_state));
	}

	@Test
	public void aTeacherWithoutTheAuditFunctionIsRefused() throws Exception {
		School.signedIn("1001");
		Robolectric.buildActivity(NoticeAuditActivity.class).setup();
		// Teacher 1001 lacks the audit function, so the screen is expected to show this toast.
		School.waitFor(() -> "您没有审核通知的权限".equals(ShadowToast.getTextOfLatestToast()));
	}
}
