/*
 * Tests homework screens for teacher 21001 against the server reached through School. One test
 * opens homework 21504's detail directly and checks the read and unread counts and the parent
 * lists behind them. The next two use recentHomework, which goes from the home menu's 作业 entry to
 * a recent homework's statistics. From there they follow the submitted and unsubmitted students,
 * review one submission with a note, a photo and a voice note, and read the review back through
 * GetContentByHomeworkID. The last test opens a student's profile, then the chat and a parent's
 * page.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.im.activity.ChatParentInfoActivity;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.study.activity.HomeWorkDetailInfoActivity;
import com.obderel.flteacher.study.activity.HomeWorkStudentInfoDetailsActivity;
import com.obderel.flteacher.study.activity.HomeworkCheckActivity;
import com.obderel.flteacher.study.activity.NewHomeWorkDetailsActivity;
import com.obderel.flteacher.study.activity.ParentLookHomeWorkStatusActivity;
import com.obderel.flteacher.study.activity.SubmitAndNotSubmitHomeWorkActiivty;
import com.obderel.flteacher.study.activity.UnLookHomeWorkListActivity;
import com.obderel.flteacher.study.activity.WorkManagementFranmetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * A published homework as the parents used it: who read it, as the teacher's detail shows it; from
 * home → 作业 → a recent homework, who submitted, as its statistics show them, and checking a
 * submitted answer; a student's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkCheckTest {

	@Test
	public void whoReadAHomeworkComesFromWhatTheParentsDid() throws Exception {
		School.signedIn("21001");
		// The detail is opened by its ID alone, so what it shows comes from the server's record of
		// homework 21504.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWorkDetailInfoActivity.class).putExtra("homeWorkId", 21504);
		final HomeWorkDetailInfoActivity detail = Robolectric.buildActivity(HomeWorkDetailInfoActivity.class, intent).setup().get();
		// Two parents have read the homework and one has not, and the unread list shows that one
		// student marked [未注册].
		School.waitFor(() -> School.text(detail, R.id.tv_looked_tip).equals("2"));
		assertEquals("1", School.text(detail, R.id.tv_unlook_numder));
		detail.findViewById(R.id.ll_unlook).performClick();
		ParentLookHomeWorkStatusActivity notRead = School.next(detail, ParentLookHomeWorkStatusActivity.class).get();
		ListView rows = (ListView) notRead.findViewById(R.id.lv_content);
		assertEquals(Arrays.asList("黄诗涵"), School.rows(rows, R.id.tv_name));
		assertEquals(Arrays.asList("[未注册]"), School.rows(rows, R.id.is_register));
		detail.findViewById(R.id.ll_looked).performClick();
		ParentLookHomeWorkStatusActivity read = School.next(detail, ParentLookHomeWorkStatusActivity.class).get();
		assertEquals(Arrays.asList("陈晓雨", "林浩然"), School.rows((ListView) read.findViewById(R.id.lv_content), R.id.tv_name));

	}

	@Test
	public void aRecentHomeworksStatisticsComeFromTheSubmissionsAndItsUnreadCountListsWhoHasNotRead() throws Exception {
		final NewHomeWorkDetailsActivity statistics = recentHomework("预习第三单元，完成课后练习1-3题");
		// On this screen the tip counts submissions, 2 submitted and 1 not, while the unread count
		// is 1.
		School.waitFor(() -> School.text(statistics, R.id.tv_looked_tip).equals("2人已提交1人未提交"));
		assertEquals("1", School.text(statistics, R.id.tv_unlook_numder));
		statistics.findViewById(R.id.ll_unlook).performClick();
		UnLookHomeWorkListActivity unread = School.next(statistics, UnLookHomeWorkListActivity.class).get();
		ListView students = (ListView) unread.findViewById(R.id.lv_students);
		School.waitForRow(students, R.id.tv_name, "黄诗涵");
		// Exactly one student, 黄诗涵, is listed as not having read.
		assertEquals(1, School.rows(students, R.id.tv_name).size());
	}

	@Test
	public void aReviewWithANotePhotoAndVoiceIsStoredAndTheStudentShowsAsChecked() throws Exception {
		NewHomeWorkDetailsActivity statistics = recentHomework("预习第三单元，完成课后练习1-3题");
		statistics.findViewById(R.id.ll_looked).performClick();
		// The controller is kept so that, after the review, the list can be reloaded by cycling
		// its lifecycle.
		ActivityController<SubmitAndNotSubmitHomeWorkActiivty> shown = School.next(statistics, SubmitAndNotSubmitHomeWorkActiivty.class);
		final SubmitAndNotSubmitHomeWorkActiivty submissions = shown.get();
		School.waitFor(() -> School.text(submissions, R.id.tv_submited).equals("已提交(2)"));
		assertEquals("未提交(1)", School.text(submissions, R.id.tv_not_submit));
		assertEquals(Arrays.asList("黄诗涵"), School.rows((ListView) submissions.findViewById(R.id.lv_students), R.id.tv_name));
		final ListView submitted = (ListView) submissions.findViewById(R.id.lv_submited);
		assertEquals(Arrays.asList("陈晓雨", "林浩然"), School.rows(submitted, R.id.tv_name));
		// 陈晓雨's tv_status is visible before the review and must be GONE once the review is saved.
		assertEquals(View.VISIBLE, School.row(submitted, R.id.tv_name, "陈晓雨").findViewById(R.id.tv_status).getVisibility());
		School.tapRow(submitted, R.id.tv_name, "陈晓雨");
		final HomeworkCheckActivity check = School.next(submissions, HomeworkCheckActivity.class).get();
		School.waitFor(() -> School.text(check, R.id.answer_content_text_tv).equals("第3题不太会"));
		((EditText) check.findViewById(R.id.content_et)).setText("第3题先画图再列式");
		// The first add opens a chooser where 相册 picks one photo; tapping grid position 1
		// afterwards opens a chooser again, where 录音 records a voice note.
		check.findViewById(R.id.add_photo_voide_tv).performClick();
		School.tapInDialog("相册");
		School.pickPhotos(check, 1);
		((GridView) check.findViewById(R.id.unfinshed_image_gvex)).performItemClick(null, 1, 0);
		School.tapInDialog("录音");
		School.recordVoiceNote();
		check.findViewById(R.id.btn_function).performClick();
		// Saving shows a tip whose core2_integral_msg must read 作业批改成功.
		assertEquals("作业批改成功", ((TextView) School.waitForTip().findViewById(R.id.core2_integral_msg)).getText().toString());

		// 21201 is the student reviewed, and the first review must hold the typed note and two
		// media, the photo and the voice note.
		JsonObject review = School.call("21001", "GetContentByHomeworkID", "{\"HomeworkID\":21504,\"UserID\":\"21201\"}")
				.getAsJsonObject("response").getAsJsonArray("review").get(0).getAsJsonObject();
		assertEquals("第3题先画图再列式", review.get("NOTE").getAsString());
		assertEquals(2, review.getAsJsonArray("MEDIA").size());
		// Stopping and restarting the submissions screen makes it load again, after which 陈晓雨
		// shows no status.
		shown.pause().stop().restart().start().resume();
		School.waitFor(() -> School.row(submitted, R.id.tv_name, "陈晓雨").findViewById(R.id.tv_status).getVisibility() == View.GONE);
	}

	@Test
	public void aStudentsProfileShowsItsDataAndParentsAndOpensTheChat() throws Exception {
		School.signedIn("21001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWorkStudentInfoDetailsActivity.class)
				.putExtra("student_id", "21201").putExtra("is_register", 1);
		final HomeWorkStudentInfoDetailsActivity profile = Robolectric.buildActivity(HomeWorkStudentInfoDetailsActivity.class, intent)
				.setup().get();
		School.waitFor(() -> School.text(profile, R.id.tv_name).equals("陈晓雨"));
		assertEquals("女", School.text(profile, R.id.tv_sex));
		assertEquals("2015-03-12", School.text(profile, R.id.tv_birthday));
		assertEquals("幸福路12号", School.text(profile, R.id.tv_address));
		ListView parents = (ListView) profile.findViewById(R.id.lv_parent);
		assertEquals(Arrays.asList("[爸爸]"), School.rows(parents, R.id.tv_relation));

		profile.findViewById(R.id.tv_send_message).performClick();
		// The send-message button starts IMChatActivity.
		Intent chat = Shadows.shadowOf(profile).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		School.tapRow(parents, R.id.tv_name, "陈刚");
		// The main looper is idled before the intent started by the parent tap is read; that
		// intent carries the parent's ID, 21301.
		ShadowLooper.idleMainLooper();
		Intent parent = Shadows.shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatParentInfoActivity.class.getName(), parent.getComponent().getClassName());
		assertEquals("21301", parent.getStringExtra("ID"));
	}

	/** Home → 作业 (the school's own homework) → the recent homework showing content: its detail. */
	private static NewHomeWorkDetailsActivity recentHomework(String content) throws Exception {
		School.signedInWithoutWm("21001");
		// The work screen is built with the intent School.homeMenu returns for 作业, after signing
		// in through signedInWithoutWm.
		WorkManagementFranmetActivity work = Robolectric.buildActivity(WorkManagementFranmetActivity.class, School.homeMenu("作业"))
				.setup().get();
		ListView recent = (ListView) work.findViewById(R.id.rlv_content);
		School.waitForRow(recent, R.id.tv_content, content);
		// The click goes to ll_subject_content of the row whose tv_content equals the given
		// content.
		School.row(recent, R.id.tv_content, content).findViewById(R.id.ll_subject_content).performClick();
		return School.next(work, NewHomeWorkDetailsActivity.class).get();
	}
}
