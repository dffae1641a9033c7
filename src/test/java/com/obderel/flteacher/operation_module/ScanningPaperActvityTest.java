/*
 * Runs one flow against homework 19602 and paper 19402 of class 101, keeping the homework detail
 * and the paper's situation screen open behind the scanning screen. The situation's function
 * button opens the scanner. A student is chosen from its dialog, two pictures come back from the
 * album, and submitting sends both. The checks then wait for the screens behind to show the new
 * submission without being reopened.
 */
package com.obderel.flteacher.operation_module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.operation_module.activity.ExamSituationActivity;
import com.obderel.flteacher.operation_module.activity.JobDetailsActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Answer cards of a paper nobody in class 101 has handed in: a card picked from the album is
 * uploaded, recognised and submitted for the student chosen; a picture that is no card fails; the
 * situation and the homework detail, open behind, count the new submission.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ScanningPaperActvityTest {

	@Test
	public void aCardIsRecognisedAndSubmittedAndTheScreensBehindCountIt() throws Exception {
		School.wmSignedIn("1001");
		final JobDetailsActvity details = JobDetailsActvityTest.details(19602, "语文");
		// Both students start as unfinished, so any later change comes from the submission.
		School.waitFor(() -> School.rows(School.list(details, R.id.correcting_job_LV), R.id.nubler_person_tv)
				.equals(Arrays.asList("0 人已经完成, 2人未完成")));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ExamSituationActivity.launch(host, "19706", "101", "19402");
		final ExamSituationActivity situation = School.next(host);
		School.waitFor(() -> "未批改0人".equals(School.text(situation, R.id.tv_un_check_exam)));

		situation.findViewById(R.id.btn_function).performClick();
		final Activity scan = School.next(situation);
		// The chooser is clicked again on each check until a dialog with items appears, since the
		// student list loads after the screen opens.
		School.waitFor(() -> {
			scan.findViewById(R.id.tv_student).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && shadowOf(d).getItems() != null;
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertText(scan, R.id.tv_student, "王小明");
		scan.findViewById(R.id.tv_add_card).performClick();
		Intent album = shadowOf(scan).getNextStartedActivity();
		// The album result returns the paths in the list extra: an answer card and a poster that
		// is not a card.
		shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("list", new ArrayList<String>(Arrays.asList(
				new File("stubs/server/files/card-19402-2001.png").getAbsolutePath(), new File("stubs/server/files/poster.png").getAbsolutePath()))));
		assertText(scan, R.id.tv_status, "共2张，已提交0张");

		scan.findViewById(R.id.btn_function).performClick();
		School.waitFor(() -> "有1张题卡提交失败，可再次提交".equals(ShadowToast.getTextOfLatestToast()));
		// The card is submitted and the poster fails, so of two pictures one is submitted and one
		// has failed.
		assertText(scan, R.id.tv_status, "共2张，已提交1张，失败1张");
		School.waitFor(() -> "未批改1人".equals(School.text(situation, R.id.tv_un_check_exam)));
		// With one paper now in, the situation's average becomes 5.
		assertText(situation, R.id.tv_average_score, "5");
		School.waitFor(() -> School.rows(School.list(details, R.id.correcting_job_LV), R.id.nubler_person_tv)
				.equals(Arrays.asList("1 人已经完成, 1人未完成")));
	}

	private static void assertText(Activity screen, int id, String text) {
		assertEquals(text, School.text(screen, id));
	}
}
