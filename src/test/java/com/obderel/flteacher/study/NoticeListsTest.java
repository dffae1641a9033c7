package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notice lists: received and published notices with their unread counts and audit states; the
 * publish button only for the class roles that may publish.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeListsTest {

	/** The notice screen of a signed-in teacher, once its class roles are in. */
	static NoticeActivity notices(String userId) throws Exception {
		School.signedIn(userId);
		NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.notes_list_viewpager);
		School.waitFor(() -> pager.getAdapter() != null);
		return screen;
	}

	/** The list of one of the notice screen's pages, once it holds the notice titled title. */
	static ListView list(View screen, int id, String title) throws Exception {
		ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		School.waitFor(() -> row(list, title) != null);
		return list;
	}

	/** The row of the notice titled title as the list shows it, or null. */
	static View row(ListView list, String title) {
		Adapter rows = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			if (title.equals(text(row, R.id.item_notice_tv_titleText))) {
				return row;
			}
		}
		return null;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aPublisherSeesWhatItReceivedAndWhatItPublishedWithUnreadCountsAndStates() throws Exception {
		NoticeActivity screen = notices("1001");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_function).getVisibility());
		ListView received = list(screen.getWindow().getDecorView(), R.id.notesReceiverListView, "春季运动会报名通知");
		assertEquals("陈静", text(row(received, "春季运动会报名通知"), R.id.item_notice_tv_nameText));
		assertNull(row(received, "家长开放日安排"));

		screen.findViewById(R.id.notice_btn_published).performClick();
		ListView published = list(screen.getWindow().getDecorView(), R.id.notesPublishListView, "家长开放日安排");
		View open = row(published, "家长开放日安排");
		assertEquals("3人未读", text(open, R.id.item_notice_tv_nameText));
		assertEquals("已发送", text(open, R.id.item_notice_tv_state));
		assertEquals("未通过", text(row(published, "班级图书角捐书倡议"), R.id.item_notice_tv_state));
		assertNull(row(published, "春季运动会报名通知"));
	}

	@Test
	public void aTeacherWhoseRolesMayNotPublishOnlyReceives() throws Exception {
		NoticeActivity screen = notices("20001");
		assertEquals(View.GONE, screen.findViewById(R.id.btn_function).getVisibility());
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.notes_list_viewpager)).getAdapter().getCount());
	}
}
