/*
 * Signs in to the resource server and opens JobActivity as the home menu's 作业 entry does. It then
 * reaches PublishJobActivity through the publish button and waits until the subject name is
 * filled. The main test fills every part of the form in screen order, with each picker screen
 * returning its choice to the form. After publishing, it opens a fresh JobActivity and the new
 * homework's detail to check what was saved. The second test publishes with text but no class.
 */
package com.obderel.flteacher.operation_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.coursewarestudy.activity.CheckChapterActivity;
import com.obderel.flteacher.operation_module.activity.AddHomeWorkResourceActivity;
import com.obderel.flteacher.operation_module.activity.CheckClassActivity;
import com.obderel.flteacher.operation_module.activity.CheckResourceActivity;
import com.obderel.flteacher.operation_module.activity.JobActivity;
import com.obderel.flteacher.operation_module.activity.JobDetailsActvity;
import com.obderel.flteacher.operation_module.activity.PublishJobActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Publishing homework on the resource server, from the home menu's 作业: chapter, classes, a library
 * paper, a picture and a voice note, a deadline and a timed send picked in the date and time
 * pickers; the new homework heads the recent list. Without a class it is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobActivityTest {

	private PublishJobActivity publish;

	@Before
	public void openPublish() throws Exception {
		School.wmSignedIn("1001");
		JobActivity job = Robolectric.buildActivity(JobActivity.class, School.homeMenu("作业")).setup().get();
		job.findViewById(R.id.publish_job_tv).performClick();
		publish = School.next(job);
		// The subject name is filled after loading, so its text marks the form as ready.
		School.waitFor(() -> School.text(publish, R.id.tv_subject_name).length() > 0);
	}

	@Test
	public void homeworkWithChapterClassPaperPictureVoiceDeadlineAndTimedSendIsPublishedAndHeadsTheRecentList() throws Exception {
		publish.findViewById(R.id.tv_check_chapter).performClick();
		CheckChapterActivity chapters = School.next(publish);
		((ExpandableListView) chapters.findViewById(R.id.elv_chapter)).expandGroup(0);
		// The first chapter group is expanded above, so its lesson rows exist to be found and
		// tapped.
		School.waitForRow(School.list(chapters, R.id.elv_chapter), R.id.tv_name, "1 天地人");
		School.tapRow(School.list(chapters, R.id.elv_chapter), R.id.tv_name, "1 天地人");
		// The chosen chapter shows as the unit, then --, then the lesson.
		assertEquals("第一单元 识字--1 天地人", School.text(publish, R.id.tv_chapter_name));

		publish.findViewById(R.id.tv_check_class).performClick();
		CheckClassActivity classes = School.next(publish);
		School.waitForRow(School.list(classes, R.id.lv_content), R.id.tv_class_name, "一年级1班");
		School.tapRow(School.list(classes, R.id.lv_content), R.id.tv_class_name, "一年级1班");
		// Tapping a class only marks it; the confirm button returns the choice, which shows as
		// 1个班级.
		classes.findViewById(R.id.btn_function).performClick();
		assertEquals("1个班级", School.text(publish, R.id.tv_check_class));

		publish.findViewById(R.id.ll_add_resource).performClick();
		School.tapInDialog("微课、素材、习题等");
		AddHomeWorkResourceActivity types = School.next(publish);
		School.waitForRow(School.list(types, R.id.lv_content), R.id.tv_name, "试卷");
		School.tapRow(School.list(types, R.id.lv_content), R.id.tv_name, "试卷");
		final CheckResourceActivity papers = School.next(types);
		School.waitFor(() -> School.rows(School.list(papers, R.id.lv_resource_content), R.id.tv_title).contains("《天地人》课堂练习"));
		School.row(School.list(papers, R.id.lv_resource_content), R.id.tv_title, "《天地人》课堂练习").findViewById(R.id.iv_select).performClick();
		papers.findViewById(R.id.btn_function).performClick();
		// Confirming on the paper list also closes the resource type screen in between.
		assertTrue(types.isFinishing());
		School.waitFor(() -> School.rows(School.list(publish, R.id.lv_checked_resource), R.id.tv_title).contains("《天地人》课堂练习"));

		publish.findViewById(R.id.ll_add_resource).performClick();
		School.tapInDialog("相册");
		School.pickPhotos(publish, 1);
		publish.findViewById(R.id.ll_add_resource).performClick();
		School.tapInDialog("录音");
		School.recordVoiceNote();
		// One photo and one voice note make the two children of the attachment grid.
		School.waitFor(() -> ((ViewGroup) publish.findViewById(R.id.gv_check_pic_or_audio)).getChildCount() == 2);

		((EditText) publish.findViewById(R.id.et_content)).setText("完成课堂练习，朗读课文三遍。");
		School.pickTomorrow(publish.findViewById(R.id.tv_finish_time), 20, 30);
		((CheckBox) publish.findViewById(R.id.cb_is_timed_transmission)).setChecked(true);
		// The timed-send box is checked above, before this second pick sets the send time.
		School.pickTomorrow(publish.findViewById(R.id.tv_send_time), 7, 15);
		publish.findViewById(R.id.btn_function).performClick();
		School.waitFor(() -> publish.isFinishing());
		assertEquals("作业发布成功!", ShadowToast.getTextOfLatestToast());

		final JobActivity job = Robolectric.buildActivity(JobActivity.class).setup().get();
		// More than one row means the new homework is listed alongside the seeded ones.
		School.waitFor(() -> job.findViewById(R.id.lately_PRLV) != null && School.rows(School.list(job, R.id.lately_PRLV), R.id.itme_tv).size() > 1);
		// The first row's time column shows the timed send, 明天 07:15, rather than a plain time.
		assertEquals("定时:明天 07:15发送", School.rows(School.list(job, R.id.lately_PRLV), R.id.itme_tv).get(0));
		// The homework's name is read from the list because the test never sets one; the
		// attachments in the detail are named after it.
		String name = School.rows(School.list(job, R.id.lately_PRLV), R.id.content_text_tv).get(0);
		School.waitForRow(School.list(job, R.id.lately_PRLV), R.id.content_text_tv, name);
		School.tapRow(School.list(job, R.id.lately_PRLV), R.id.content_text_tv, name);
		final JobDetailsActvity details = School.next(job);
		School.waitFor(() -> School.rows(School.list(details, R.id.correcting_job_LV), R.id.tilei_job_tv).size() == 3);
		// The detail lists the paper first, then the voice note and the picture, each named after
		// the homework.
		assertEquals(Arrays.asList("《天地人》课堂练习", name + "音频", name + "图片1"),
				School.rows(School.list(details, R.id.correcting_job_LV), R.id.tilei_job_tv));
		assertEquals("完成课堂练习，朗读课文三遍。", School.text(details, R.id.content_text_tv));
		// The deadline picked as tomorrow 20:30 reads back as 明天 20:30.
		assertEquals("要求完成时间: 明天 20:30", School.text(details, R.id.complete_item_tv));
	}

	@Test
	public void withoutAClassPublishingIsRefused() throws Exception {
		((EditText) publish.findViewById(R.id.et_content)).setText("预习下一课。");
		// Publishing with content but no class is stopped by a toast, and the form stays open.
		publish.findViewById(R.id.btn_function).performClick();
		assertEquals("请选择班级！", ShadowToast.getTextOfLatestToast());
		assertNotNull(publish);
		assertTrue(!publish.isFinishing());
	}
}
