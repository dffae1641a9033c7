package com.obderel.flteacher.operation_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.MainActivityTest;
import com.obderel.flteacher.operation_module.activity.HistoryListActivity;
import com.obderel.flteacher.operation_module.activity.JobActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The homework home (WM): the teacher's classes, the class's recent homework, filtered by course,
 * and its history by month, each month opening its homework.
 */
@RunWith(RobolectricTestRunner.class)
public class JobActivityListsTest {

	private JobActivity job;

	@Before
	public void openHomework() throws Exception {
		School.wmLoggedIn("1001", MainActivityTest.ZHANGLAOSHI);
		job = Robolectric.buildActivity(JobActivity.class).setup().get();
	}

	/** The texts of one view of each row of a list. */
	static List<String> texts(Activity screen, int list, int view) {
		View v = screen.findViewById(list);
		ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		List<String> texts = new ArrayList<String>();
		for (int i = 0; lv != null && i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(view);
			if (t != null) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	/** The row of a list whose view shows text, or null. */
	static View row(Activity screen, int list, int view, String text) {
		View v = screen.findViewById(list);
		ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(view);
			if (t != null && t.getText().toString().equals(text)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theClassesRecentHomeworkIsListedAndFilteredByCourse() throws Exception {
		School.waitFor(() -> texts(job, R.id.lately_PRLV, R.id.content_text_tv).contains("04月15日星期一作业"));
		assertEquals("一年级1班", ((TextView) job.findViewById(R.id.class_bt)).getText().toString());
		assertTrue(texts(job, R.id.lately_PRLV, R.id.content_text_tv).contains("05月20日星期一作业"));

		job.findViewById(R.id.course_bt).performClick();
		ListView courses = (ListView) job.findViewById(R.id.class_course_lvx);
		School.waitFor(() -> row(job, R.id.class_course_lvx, R.id.garder_name_tv, "数学") != null);
		View math = row(job, R.id.class_course_lvx, R.id.garder_name_tv, "数学");
		courses.performItemClick(math, courses.indexOfChild(math), 0);
		School.waitFor(() -> texts(job, R.id.lately_PRLV, R.id.content_text_tv).equals(Arrays.asList("05月20日星期一作业")));
	}

	@Test
	public void historyByMonthOpensTheMonthsHomework() throws Exception {
		job.findViewById(R.id.tv_history_job).performClick();
		School.waitFor(() -> row(job, R.id.history_PRLV, R.id.month_tv, "04月") != null);
		View april = row(job, R.id.history_PRLV, R.id.month_tv, "04月");
		assertEquals("1", ((TextView) april.findViewById(R.id.number_tv)).getText().toString());
		april.findViewById(R.id.click_LL).performClick();

		final HistoryListActivity list = School.next(job);
		School.waitFor(() -> texts(list, R.id.history_list_prlv, R.id.content_text_tv).equals(Arrays.asList("04月15日星期一作业")));
	}
}
