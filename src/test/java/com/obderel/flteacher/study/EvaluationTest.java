/*
 * Drives the evaluation screens under Robolectric for teacher 21001, checking results against the
 * server that School.call reaches. The first test fills the content box and checks its
 * 150-character cap. It then adds a template from the grid, picks one student in
 * EvaluateSelectActivity, hands that screen's result back by hand, saves, and reads the stored
 * review back through GetReviewDetails. The second test opens the evaluation list, expands the one
 * group, opens a student's details and deletes one review, then checks the row that remains and
 * the result code the details screen sets.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.EvaluateDetailsActivity;
import com.obderel.flteacher.study.activity.EvaluateSelectActivity;
import com.obderel.flteacher.study.activity.EvaluateStudentFragmentActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Evaluations of students: written from templates and text for the students picked, then read by
 * student, where a teacher deletes its own.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

	@Test
	public void anEvaluationFromATemplateAndTextIsStoredForThePickedStudent() throws Exception {
		School.signedIn("21001");
		final EvaluateStudentFragmentActivty evaluate = Robolectric.buildActivity(EvaluateStudentFragmentActivty.class).setup().get();
		School.waitFor(() -> evaluate.findViewById(R.id.item_evaluate_create_viewpager_gv) != null);
		EditText text = (EditText) evaluate.findViewById(R.id.evaluate_create_et_content);
		// 151 characters is one more than the cap, so the field keeps 150 and a toast names the
		// limit; the field is then cleared so the template lands in an empty box.
		char[] tooLong = new char[151];
		Arrays.fill(tooLong, '好');
		text.setText(new String(tooLong));
		assertEquals(150, text.length());
		assertEquals("点评内容不能超过150个字", ShadowToast.getTextOfLatestToast());
		text.setText("");
		((GridView) evaluate.findViewById(R.id.item_evaluate_create_viewpager_gv)).performItemClick(null, 0, 0);
		text.append("，本周回答问题很主动");

		evaluate.findViewById(R.id.evaluate_create_tv_persons).performClick();
		// Robolectric records the started activity without launching it, so the picker is built
		// from the recorded intent; its result is fed back with receiveResult, and without that
		// the evaluate screen would never see the pick.
		Intent picking = shadowOf(evaluate).getNextStartedActivity();
		EvaluateSelectActivity select = Robolectric.buildActivity(EvaluateSelectActivity.class, picking).setup().get();
		final ExpandableListView classes = (ExpandableListView) select.findViewById(R.id.evaluate_select_expandablelistview);
		School.waitFor(() -> classes.getExpandableListAdapter().getGroupCount() == 1);
		// The row for child 1 of the single class group is built straight from the adapter, and
		// its select control is clicked on that same view.
		View child = classes.getExpandableListAdapter().getChildView(0, 1, false, null, classes);
		assertEquals("林浩然", ((TextView) child.findViewById(R.id.item_evaluate_select_tv_child_name)).getText().toString());
		child.findViewById(R.id.item_evaluate_select_child_select).performClick();
		select.findViewById(R.id.btn_function).performClick();
		shadowOf(evaluate).receiveResult(picking, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// The persons field shows how many students were picked, here 1.
		assertEquals("1", School.text(evaluate, R.id.evaluate_create_tv_persons));

		evaluate.findViewById(R.id.btn_function).performClick();
		School.waitForTip();
		// 21202 is the user whose reviews are read back; the entry at index 0 must hold the
		// combined text and exactly one PHOTOURL.
		JsonArray stored = School.call("21001", "GetReviewDetails", "{\"UserID\":\"21202\",\"PageNO\":0,\"PageSize\":10}")
				.getAsJsonObject("response").getAsJsonArray("REVIEW");
		assertEquals("上课积极发言，本周回答问题很主动", stored.get(0).getAsJsonObject().get("CONTENT").getAsString());
		assertEquals(1, stored.get(0).getAsJsonObject().getAsJsonArray("PHOTOURL").size());
	}

	@Test
	public void theEvaluationsOfAStudentShowAndTheTeacherDeletesItsOwn() throws Exception {
		School.signedIn("21001");
		EvaluateStudentFragmentActivty evaluate = Robolectric.buildActivity(EvaluateStudentFragmentActivty.class).setup().get();
		evaluate.findViewById(R.id.tv_look_evaluate).performClick();
		final ExpandableListView students = (ExpandableListView) evaluate.findViewById(R.id.elv_content);
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ExpandableListAdapter a = students.getExpandableListAdapter();
				// The list counts as loaded once it has one group with three children.
				return a.getGroupCount() == 1 && a.getChildrenCount(0) == 3;
			}
		});
		students.expandGroup(0);
		// After group 0 is expanded, flat position 0 is the group header, so position 1 is its
		// first child row.
		students.performItemClick(null, 1, 0);
		Intent opened = shadowOf(evaluate).getNextStartedActivity();
		EvaluateDetailsActivity details = Robolectric.buildActivity(EvaluateDetailsActivity.class, opened).setup().get();
		final ListView reviews = ((PullToRefreshListView) details.findViewById(R.id.lv_evaluates)).getRefreshableView();
		School.waitForRow(reviews, R.id.tv_content, "朗读比赛表现很好");
		// On the row "朗读比赛表现很好" the delete area is GONE, while the other row's tv_delete is
		// clicked below.
		assertEquals(View.GONE, School.row(reviews, R.id.tv_content, "朗读比赛表现很好").findViewById(R.id.ll_delete).getVisibility());

		School.row(reviews, R.id.tv_content, "本周进步很大，继续加油！").findViewById(R.id.tv_delete).performClick();
		School.tapInDialog("确定");
		School.waitFor(() -> !School.rows(reviews, R.id.tv_content).contains("本周进步很大，继续加油！"));
		assertEquals(Arrays.asList("朗读比赛表现很好"), School.rows(reviews, R.id.tv_content));
		// After the deletion the details screen has set result code 125 for the screen that opened
		// it.
		assertEquals(125, shadowOf(details).getResultCode());
	}
}
