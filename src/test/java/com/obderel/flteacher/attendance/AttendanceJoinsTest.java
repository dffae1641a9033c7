package com.obderel.flteacher.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.attendance.activity.AttendanceForSchoolManagerFragmentActivity;
import com.obderel.flteacher.attendance.activity.AttendanceHistoryActivity;
import com.obderel.flteacher.attendance.activity.HistoryAttendanceDetailsActivity;
import com.obderel.flteacher.attendance.bean.HistoryAttendancBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The school manager's attendance screen and the history list's day drill-down.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJoinsTest {

	private static final String HISTORY_REPLY = "{\"code\":200,\"response\":{"
			+ "\"ALL\":{\"COUNT\":2,\"DETAILS\":[{\"TIME\":\"2024-03-04\",\"STATE\":0},{\"TIME\":\"2024-03-05\",\"STATE\":1}]},"
			+ "\"LATE\":{\"COUNT\":1,\"DETAILS\":[{\"TIME\":\"2024-03-05\",\"STATE\":1}]}}}";

	private static final String DAY_REPLY = "{\"code\":200,\"response\":{\"NAME\":\"李明\",\"STATE\":1,\"TIME\":\"2024-03-05\","
			+ "\"DETAILS\":[{\"TYPE\":1,\"STATE\":1,\"TIME\":\"2024-03-05 08:12:00\"}]}}";

	@Test
	public void launchOpensTheSchoolManagerScreenWithItsTwoPages() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AttendanceForSchoolManagerFragmentActivity.launch(host);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(AttendanceForSchoolManagerFragmentActivity.class.getName(), started.getComponent().getClassName());

		AttendanceForSchoolManagerFragmentActivity screen = Robolectric
				.buildActivity(AttendanceForSchoolManagerFragmentActivity.class, started).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		screen.findViewById(R.id.tv_by_grade).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(screen.findViewById(R.id.tv_by_grade).isSelected());
	}

	@Test
	public void aHistoryRowOpensThatDay() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AttendanceHistoryActivity.launch(host, 9);
		AttendanceHistoryActivity history = Robolectric
				.buildActivity(AttendanceHistoryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		waitForTheSchoolApiToFail();
		history.onEventRunEnd(0, HISTORY_REPLY);
		assertEquals("1", ((TextView) history.findViewById(R.id.tv_delay_number)).getText().toString());

		history.findViewById(R.id.ll_delay).performClick();
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent started = shadowOf(history).getNextStartedActivity();
		assertEquals(HistoryAttendanceDetailsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(9, started.getIntExtra("user_id", 0));
		assertEquals("2024-03-05", ((HistoryAttendancBean.HistoryDetails) started.getSerializableExtra("data_key")).getTIME());

		ShadowToast.reset();
		HistoryAttendanceDetailsActivity day = Robolectric.buildActivity(HistoryAttendanceDetailsActivity.class, started)
				.setup().get();
		waitForTheSchoolApiToFail();
		day.onEventRunEnd(0, DAY_REPLY);
		assertEquals("李明", ((TextView) day.findViewById(R.id.title_centre_tv)).getText().toString());
		assertEquals("迟到", ((TextView) day.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("2024-03-05", ((TextView) day.findViewById(R.id.tv_date)).getText().toString());
		assertEquals(1, ((ListView) day.findViewById(R.id.lv_time)).getAdapter().getCount());
	}

	private static void waitForTheSchoolApiToFail() {
		long end = System.currentTimeMillis() + 5000;
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		assertTrue(ShadowToast.getLatestToast() != null);
	}
}
