/*
 * Walks a teacher from choosing a class and exam on ScoreCheckActivity to the result pages and
 * then the lists of who looked, checking names, marks and ranks in display order. Result pages are
 * found in the ViewPager by tag, 0 for totals and 1 for maths, and the looked screen's two
 * fragments are read in the order the fragment manager returns them.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.ScoreCheckActivity;
import com.obderel.flteacher.study.activity.ScoreResultActivity2;
import com.obderel.flteacher.study.activity.StudentLookedScoreDetailsFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Scores: a class's exam, its results in total and per subject with the ranks in the class and
 * the grade computed from the marks, and which parents looked at them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

	@Test
	public void anExamsResultsAreRankedFromTheMarksAndShowWhichParentsLooked() throws Exception {
		School.signedIn("21001");
		final ScoreCheckActivity check = Robolectric.buildActivity(ScoreCheckActivity.class).setup().get();
		// The class field fills in asynchronously, so the exam chooser opens only once it reads
		// 1班; the dialog's items also load later, hence the wait for 期中考试 before tapping it.
		School.waitFor(() -> School.text(check, R.id.score_et_class).equals("1班"));
		check.findViewById(R.id.score_et_exam).performClick();
		School.waitFor(() -> School.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "期中考试") != null);
		School.tapInDialog("期中考试");
		check.findViewById(R.id.score_btn_check).performClick();
		ScoreResultActivity2 result = School.next(check, ScoreResultActivity2.class).get();
		final ViewPager pages = (ViewPager) result.findViewById(R.id.score_result_viewPager);
		// Both the adapter and the page tagged 1 must exist before either page's list is read.
		School.waitFor(() -> pages.getAdapter() != null && pages.findViewWithTag(1) != null);
		// the totals: 275, 261, 255 in the class; 270 and 256 of the other class come between in the grade
		ListView total = (ListView) pages.findViewWithTag(0).findViewById(R.id.item_score_result_lv_scores);
		assertEquals(Arrays.asList("陈晓雨", "黄诗涵", "林浩然"), School.rows(total, R.id.item_score_result_tv_name));
		assertEquals(Arrays.asList("275", "261", "255"), School.rows(total, R.id.item_score_result_tv_score));
		assertEquals(Arrays.asList("1", "2", "3"), School.rows(total, R.id.item_score_result_tv_class_rank));
		// With the grade's totals 275, 270, 261, 256, 255, the class's 275, 261 and 255 sit at
		// grade places 1, 3 and 5.
		assertEquals(Arrays.asList("1", "3", "5"), School.rows(total, R.id.item_score_result_tv_garde_rank));
		ListView maths = (ListView) pages.findViewWithTag(1).findViewById(R.id.item_score_result_lv_scores);
		assertEquals(Arrays.asList("92", "85", "78"), School.rows(maths, R.id.item_score_result_tv_score));
		assertEquals(Arrays.asList("2", "3", "5"), School.rows(maths, R.id.item_score_result_tv_garde_rank));

		result.findViewById(R.id.btn_function).performClick();
		StudentLookedScoreDetailsFragmentActivity looked = School.next(result, StudentLookedScoreDetailsFragmentActivity.class).get();
		final List<Fragment> lists = looked.getSupportFragmentManager().getFragments();
		// Only the second fragment's list is waited for; the first is read straight after.
		School.waitFor(() -> !School.rows(students(lists.get(1)), R.id.name).isEmpty());
		assertEquals(Arrays.asList("陈晓雨", "黄诗涵"), School.rows(students(lists.get(0)), R.id.name));
		assertEquals(Arrays.asList("林浩然"), School.rows(students(lists.get(1)), R.id.name));
	}

	/**
	 * The fragment must already have a view; called earlier, getView would be null and the cast
	 * chain would throw.
	 */
	private static ListView students(Fragment list) {
		return (ListView) list.getView().findViewById(R.id.lv_students);
	}
}
