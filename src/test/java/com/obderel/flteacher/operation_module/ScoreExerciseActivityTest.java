/*
 * Drives the marking flow on a fixed-size screen: a signed-in teacher opens an exam's situation
 * screen, goes through the progress list and a preview into the scoring screen, and enters scores
 * through the dialog that the first answer row opens. The first test checks three things: an
 * over-large score is refused with a toast, an accepted score lets the next button close both the
 * scoring and preview screens, and the progress row, unmarked count and average then change. The
 * second test launches the scoring screen directly. It checks that a score confirmed just before
 * moving on is not shown on the next student's row.
 */
package com.obderel.flteacher.operation_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.operation_module.activity.ExamSituationActivity;
import com.obderel.flteacher.operation_module.activity.ScoreExerciseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Marking the written question of a paper in class 102 (赵子轩's answer is unmarked in the seed):
 * a score above the question's full score is refused, a valid one is kept, and the progress and
 * the situation count it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ScoreExerciseActivityTest {

	@Test
	public void aWrittenAnswerIsScoredAndTheProgressAndSituationCountIt() throws Exception {
		// Signs in first; every screen below is opened under this account.
		School.wmSignedIn("1001");
		// A bare host activity gives School.next a screen to pick the launched situation screen up
		// from.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ExamSituationActivity.launch(host, "19701", "102", "19401");
		final ExamSituationActivity situation = School.next(host);
		// Expects exactly one unmarked student in the header; the lambda is handed to
		// School.waitFor until it holds.
		School.waitFor(() -> "未批改1人".equals(School.text(situation, R.id.tv_un_check_exam)));

		situation.findViewById(R.id.ll_check_exam).performClick();
		final Activity progress = School.next(situation);
		// The progress row starts at 0 of 1 marked; the same list is checked again at the end for
		// 1 of 1.
		School.waitFor(() -> School.rows(School.list(progress, R.id.lv_content), R.id.tv_status).contains("已批改：0/1"));
		School.tapRow(School.list(progress, R.id.lv_content), R.id.tv_name, "第1大题");
		Activity preview = School.next(progress);
		preview.findViewById(R.id.but_start).performClick();
		// The wait below needs both the student's name and at least one answer row, because
		// score() clicks child 0 of that list.
		final ScoreExerciseActivity score = School.next(preview);
		School.waitFor(() -> "赵子轩".equals(School.text(score, R.id.tv_name))
				&& ((ExpandableListView) score.findViewById(R.id.elv_answer)).getChildCount() > 0);

		// 11 is refused and 9 below is accepted, so the question's full score lies between 9 and
		// 10. The refused dialog must be cancelled before the next score() takes the latest
		// dialog.
		score(score, "11");
		assertEquals("填写的分数不能大于总分！", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.but_cancel).performClick();
		score(score, "9");
		School.waitFor(() -> "评分成功！".equals(ShadowToast.getTextOfLatestToast()));
		// With the only unmarked answer scored, next closes the scoring screen and the preview
		// under it.
		score.findViewById(R.id.but_next).performClick();
		assertTrue(score.isFinishing() && preview.isFinishing());

		// Both earlier screens must update without any further tap: progress to 1 of 1 and the
		// unmarked count to 0.
		School.waitFor(() -> School.rows(School.list(progress, R.id.lv_content), R.id.tv_status).contains("已批改：1/1"));
		School.waitFor(() -> "未批改0人".equals(School.text(situation, R.id.tv_un_check_exam)));
		assertEquals("14", School.text(situation, R.id.tv_average_score));
	}

	@Test
	public void aScoreAnsweredAfterMovingToTheNextStudentStaysOffThatStudentsRow() throws Exception {
		School.wmSignedIn("1001");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Opens the scoring screen directly with four ids, for a paper in class 101 whose first
		// two students are checked below.
		ScoreExerciseActivity.launch(host, "19303", "101", "19701", "19401");
		final ScoreExerciseActivity score = School.next(host);
		School.waitFor(() -> "王小明".equals(School.text(score, R.id.tv_name))
				&& ((ExpandableListView) score.findViewById(R.id.elv_answer)).getChildCount() > 0);

		// 王小明 keeps his 8; 李朵朵's answer is still unmarked
		score(score, "8");
		// Next is tapped right after confirming and before the score reply is awaited, so the
		// reply arrives while the screen moves on.
		score.findViewById(R.id.but_next).performClick();
		School.waitFor(() -> "评分成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Running the posted main-thread work lets the list show the next student's rows before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("李朵朵", School.text(score, R.id.tv_name));
		// The next student's first answer must show an empty score, so the earlier reply must not
		// be written onto this row.
		assertEquals("", ((TextView) ((ExpandableListView) score.findViewById(R.id.elv_answer)).getChildAt(0)
				.findViewById(R.id.tv_score)).getText().toString());
	}

	/** Taps the score of the first question and confirms score in the dialog. */
	private static void score(ScoreExerciseActivity screen, String score) {
		((ExpandableListView) screen.findViewById(R.id.elv_answer)).getChildAt(0).findViewById(R.id.tv_score).performClick();
		// The tap opens the score dialog, which is taken as the latest dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_score)).setText(score);
		dialog.findViewById(R.id.but_confirm).performClick();
	}
}
