/*
 * Opens the homework home with the resource server signed in for user 1001 and checks its two
 * lists against the seeded data. The recent list for 一年级1班 holds the 04月15日 and 05月20日 homework
 * until choosing the 数学 course leaves only the latter. The history list counts one homework in
 * April and opens HistoryListActivity with that one row.
 */
package com.obderel.flteacher.operation_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.operation_module.activity.HistoryListActivity;
import com.obderel.flteacher.operation_module.activity.JobActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The homework home (WM): the teacher's classes, the class's recent homework, filtered by course,
 * and its history by month, each month opening its homework.
 */
@RunWith(RobolectricTestRunner.class)
public class JobActivityListsTest {

	private JobActivity job;

	@Before
	public void openHomework() throws Exception {
		School.wmSignedIn("1001");
		job = Robolectric.buildActivity(JobActivity.class).setup().get();
		// Both list views can appear only after loading, so each test starts once both exist.
		School.waitFor(() -> job.findViewById(R.id.lately_PRLV) != null && job.findViewById(R.id.history_PRLV) != null);
	}

	@Test
	public void theClassesRecentHomeworkIsListedAndFilteredByCourse() throws Exception {
		School.waitForRow(School.list(job, R.id.lately_PRLV), R.id.content_text_tv, "04月15日星期一作业");
		assertEquals("一年级1班", ((TextView) job.findViewById(R.id.class_bt)).getText().toString());
		assertTrue(School.rows(School.list(job, R.id.lately_PRLV), R.id.content_text_tv).contains("05月20日星期一作业"));

		job.findViewById(R.id.course_bt).performClick();
		School.waitForRow(School.list(job, R.id.class_course_lvx), R.id.garder_name_tv, "数学");
		School.tapRow(School.list(job, R.id.class_course_lvx), R.id.garder_name_tv, "数学");
		// Waits until the recent list holds exactly the math homework, not merely contains it.
		School.waitFor(() -> School.rows(School.list(job, R.id.lately_PRLV), R.id.content_text_tv).equals(Arrays.asList("05月20日星期一作业")));
	}

	@Test
	public void historyByMonthOpensTheMonthsHomework() throws Exception {
		job.findViewById(R.id.tv_history_job).performClick();
		School.waitForRow(School.list(job, R.id.history_PRLV), R.id.month_tv, "04月");
		View april = School.row(School.list(job, R.id.history_PRLV), R.id.month_tv, "04月");
		// number_tv on the April row holds the count of homework in that month.
		assertEquals("1", ((TextView) april.findViewById(R.id.number_tv)).getText().toString());
		april.findViewById(R.id.click_LL).performClick();

		final HistoryListActivity list = School.next(job);
		School.waitFor(() -> School.rows(School.list(list, R.id.history_list_prlv), R.id.content_text_tv).equals(Arrays.asList("04月15日星期一作业")));
	}
}
