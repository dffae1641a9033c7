/*
 * Opens the homework detail screen the way the recent list would, for class 101, and checks it
 * against the seeded homework. Homework 19601 lists five items, with the one needing marking first
 * and finished counts per item. Tapping its lesson design opens OfficeHomeWorkPreviewActivity,
 * whose pager puts 王小明 as finished and 李朵朵 as unfinished. Homework 19603 has no item list, so the
 * detail screen hides that list and shows the same two pages itself. ScanningPaperActvityTest also
 * uses details.
 */
package com.obderel.flteacher.operation_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.operation_module.activity.JobDetailsActvity;
import com.obderel.flteacher.operation_module.activity.OfficeHomeWorkPreviewActivity;
import com.obderel.flteacher.operation_module.bean.LatelyJobBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A homework's detail in a class: the paper needing marking first, then the rest, each with who
 * finished it; a resource opens its preview with the finished and unfinished students; a homework
 * of text alone shows those two lists itself.
 */
@RunWith(RobolectricTestRunner.class)
public class JobDetailsActvityTest {

	@Before
	public void logIn() throws Exception {
		School.wmSignedIn("1001");
	}

	/** The detail screen as the recent list opens it for a homework of class 101. */
	static JobDetailsActvity details(int homeworkId, String subject) {
		// Only the id and subject are set on the bean, and CLASSID is passed as its own extra.
		LatelyJobBean bean = new LatelyJobBean();
		bean.setId(homeworkId);
		bean.setSubject(subject);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailsActvity.class);
		intent.putExtra("bean", bean);
		intent.putExtra("CLASSID", "101");
		return Robolectric.buildActivity(JobDetailsActvity.class, intent).setup().get();
	}

	/** The students one page (0 finished, 1 unfinished) of a finished/unfinished pager lists. */
	static java.util.List<String> students(FragmentActivity screen, int page) {
		// Finds the page's fragment by the tag FragmentPagerAdapter gives it,
		// android:switcher:<pager id>:<position>, so the page must already have been created.
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + page);
		return School.rows((ListView) f.getView().findViewById(R.id.lv_content), R.id.tv_content);
	}

	@Test
	public void thePaperToMarkComesFirstAndAResourceOpensItsPreview() throws Exception {
		final JobDetailsActvity details = details(19601, "语文");
		School.waitFor(() -> School.rows(School.list(details, R.id.correcting_job_LV), R.id.tilei_job_tv).size() == 5);
		assertEquals(Arrays.asList("《天地人》课堂练习", "《天地人》教学设计", "《天地人》课文朗读", "《天地人》识字微课", "天地人插图"),
				School.rows(School.list(details, R.id.correcting_job_LV), R.id.tilei_job_tv));
		// Only the first two rows' marking labels are checked: the paper needing marking first,
		// then one that does not.
		assertEquals(Arrays.asList("需要批改", "无需批改"), School.rows(School.list(details, R.id.correcting_job_LV), R.id.on_need_tv).subList(0, 2));
		// Counts read as finished, then unfinished, for the first three rows; with two students in
		// the class they come to 2 and 0, or 1 and 1.
		assertEquals(Arrays.asList("2 人已经完成, 0人未完成", "1 人已经完成, 1人未完成", "2 人已经完成, 0人未完成"),
				School.rows(School.list(details, R.id.correcting_job_LV), R.id.nubler_person_tv).subList(0, 3));
		assertEquals("完成《天地人》课堂练习，跟读课文三遍。", School.text(details, R.id.content_text_tv));

		School.tapRow(School.list(details, R.id.correcting_job_LV), R.id.tilei_job_tv, "《天地人》教学设计");
		final OfficeHomeWorkPreviewActivity preview = School.next(details);
		assertEquals("《天地人》教学设计", School.text(preview, R.id.notificationFileShow_tv_name));
		// The unfinished page is waited for before either page is read.
		School.waitFor(() -> students(preview, 1).size() == 1);
		assertEquals(Arrays.asList("王小明"), students(preview, 0));
		assertEquals(Arrays.asList("李朵朵"), students(preview, 1));
	}

	@Test
	public void aHomeworkOfTextAloneShowsWhoFinished() throws Exception {
		final JobDetailsActvity details = details(19603, "数学");
		// Waits for the finish-state body to be visible and its unfinished page to be loaded; for
		// this homework the resource list stays hidden.
		School.waitFor(() -> details.findViewById(R.id.ll_work_finish_state_body).isShown() && students(details, 1).size() == 1);
		assertTrue(!details.findViewById(R.id.correcting_job_LV).isShown());
		assertEquals(Arrays.asList("王小明"), students(details, 0));
		assertEquals(Arrays.asList("李朵朵"), students(details, 1));
	}
}
