/*
 * Opens the paper's situation screen through ExamSituationActivity.launch from a plain host
 * activity, and waits for its total score before each test. The tests then follow the screens it
 * leads to. The report card is sorted by clicking the total-score header, and leads to one
 * student's per-question scores and an answers screen stepped through with its next button. The
 * per-question score rates each open the question's web preview. Every expected number follows
 * from the two students' scores.
 */
package com.obderel.flteacher.operation_module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.operation_module.activity.ExamSituationActivity;
import com.obderel.flteacher.operation_module.activity.ExerciseScoreInfoActivity;
import com.obderel.flteacher.operation_module.activity.ReferenceVersionWebPreviewActivity;
import com.obderel.flteacher.operation_module.activity.ScoringAverageActivity;
import com.obderel.flteacher.operation_module.activity.StudentExamScoreInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A paper homework's statistics in class 101, from the seed's answers (王小明 18 of 20 marked,
 * 李朵朵 5 with her written answer unmarked): the situation, the report card down to one
 * student's answers question by question, and the score rate of each question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class PaperStatisticsTest {

	private ExamSituationActivity situation;

	@Before
	public void openThePapersSituation() throws Exception {
		School.wmSignedIn("1001");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ExamSituationActivity.launch(host, "19701", "101", "19401");
		situation = School.next(host);
		// The total score text fills in after loading, so its presence marks the screen as ready.
		School.waitFor(() -> School.text(situation, R.id.tv_total_score).length() > 0);
	}

	@Test
	public void theSituationCountsScoresAveragesAndUnmarkedPapers() {
		assertEquals("20", School.text(situation, R.id.tv_total_score));
		// The average is (18 + 5) / 2 = 11.5, and 11.5 of 20 gives the 57.5% rate. 李朵朵's unmarked
		// written answer makes one unmarked paper.
		assertEquals("11.5", School.text(situation, R.id.tv_average_score));
		assertEquals("57.5%", School.text(situation, R.id.tv_scoring_average));
		assertEquals("未批改1人", School.text(situation, R.id.tv_un_check_exam));
	}

	@Test
	public void theReportCardLeadsToAStudentsAnswersQuestionByQuestion() throws Exception {
		situation.findViewById(R.id.ll_school_report_card).performClick();
		final Activity card = School.next(situation);
		School.waitFor(() -> School.rows(School.list(card, R.id.lv_content), R.id.tv_name).size() == 2);
		assertEquals(Arrays.asList("王小明", "李朵朵"), School.rows(School.list(card, R.id.lv_content), R.id.tv_name));
		// The card shows scores with one decimal, while the student screen below shows them as
		// whole numbers.
		assertEquals(Arrays.asList("18.0", "5.0"), School.rows(School.list(card, R.id.lv_content), R.id.tv_score));
		card.findViewById(R.id.ll_total_score).performClick();
		// Clicking the total-score header reorders the rows, here from 18 first to 5 first.
		School.waitFor(() -> School.rows(School.list(card, R.id.lv_content), R.id.tv_name).equals(Arrays.asList("李朵朵", "王小明")));

		School.waitForRow(School.list(card, R.id.lv_content), R.id.tv_name, "李朵朵");
		School.tapRow(School.list(card, R.id.lv_content), R.id.tv_name, "李朵朵");
		final StudentExamScoreInfoActivity student = School.next(card);
		School.waitFor(() -> School.rows(School.list(student, R.id.lv_exercises), R.id.tv_score).size() == 3);
		// 李朵朵's three questions are worth 5, 5 and 10, 20 in all, and she scored 0 + 5 + 0 = 5.
		assertEquals("个人得分：5", School.text(student, R.id.tv_student_score));
		assertEquals("班级平均分：11.5", School.text(student, R.id.tv_class_score));
		assertEquals(Arrays.asList("总共5分,得分0分", "总共5分,得分5分", "总共10分,得分0分"),
				School.rows(School.list(student, R.id.lv_exercises), R.id.tv_score));

		School.waitForRow(School.list(student, R.id.lv_exercises), R.id.tv_name, "第2题");
		School.tapRow(School.list(student, R.id.lv_exercises), R.id.tv_name, "第2题");
		final ExerciseScoreInfoActivity answers = School.next(student);
		School.waitFor(() -> "李朵朵".equals(School.text(answers, R.id.tv_name)));
		assertEquals("2/3", School.text(answers, R.id.title_centre_tv));
		answers.findViewById(R.id.but_next).performClick();
		// The next button steps from question 2 to question 3 of 3; pressing it on the last
		// question shows a toast instead.
		assertEquals("3/3", School.text(answers, R.id.title_centre_tv));
		answers.findViewById(R.id.but_next).performClick();
		assertEquals("已经到最后一题啦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachQuestionsScoreRateOpensTheQuestion() throws Exception {
		situation.findViewById(R.id.ll_question_scoring_average).performClick();
		final ScoringAverageActivity rates = School.next(situation);
		School.waitFor(() -> School.rows(School.list(rates, R.id.lv_content), R.id.tv_score).size() == 3);
		// Rows are sorted by rate, highest first. Question 2 gives 100% because both students
		// scored 5 of 5. Question 1 gives 50% as 5 of 10, since 李朵朵 scored 0 there. Question 3
		// gives 40% as 8 of 20: 王小明's remaining 18 - 5 - 5 = 8 points, with 李朵朵's unmarked answer
		// counted as 0.
		assertEquals(Arrays.asList("第2题", "第1题", "第3题"), School.rows(School.list(rates, R.id.lv_content), R.id.tv_name));
		assertEquals(Arrays.asList("100%", "50%", "40%"), School.rows(School.list(rates, R.id.lv_content), R.id.tv_score));
		School.waitForRow(School.list(rates, R.id.lv_content), R.id.tv_name, "第2题");
		School.tapRow(School.list(rates, R.id.lv_content), R.id.tv_name, "第2题");
		Intent question = shadowOf(rates).getNextStartedActivity();
		assertEquals(ReferenceVersionWebPreviewActivity.class.getName(), question.getComponent().getClassName());
		// The tapped row's exercise id reaches the preview as exerciseId.
		assertEquals("19302", question.getStringExtra("exerciseId"));
	}
}
