/*
 * Runs the resource library as teacher 1001 on a w360dp-h760dp screen. One test picks a chapter,
 * switches to pictures, and favours a picture. The favourite then appears in "我的收藏" of the
 * homework resource picker, and after being taken back that list is empty. The other test searches
 * twice: it opens a video, a special with three resources, and a test paper whose topic passes id
 * 19301, then a teaching design that opens the file viewer. Each screen is taken with School.next
 * from the one that started it.
 */
package com.obderel.flteacher.coursewarestudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.coursewarestudy.activity.CheckChapterActivity;
import com.obderel.flteacher.coursewarestudy.activity.SpecialListActivity;
import com.obderel.flteacher.coursewarestudy.activity.StudyResourceMainActivity;
import com.obderel.flteacher.coursewarestudy.activity.TestPaperStructureActivity;
import com.obderel.flteacher.operation_module.activity.CheckResourceActivity;
import com.obderel.flteacher.operation_module.bean.ResourceTypeBean;
import com.obderel.flteacher.study.activity.NotificationFileShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The resource library: a chapter's resources by type, a favourite that shows in "my
 * favourites" until it is taken back, and a search whose results open each kind's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StudyResourceMainActivityTest {

	private StudyResourceMainActivity library;

	@Before
	public void openTheLibrary() throws Exception {
		// The library is opened only after sign-in, and the wait on "《天地人》识字微课" ends once its
		// first list has loaded.
		School.wmSignedIn("1001");
		library = Robolectric.buildActivity(StudyResourceMainActivity.class).setup().get();
		School.waitFor(() -> School.rows(School.list(library, R.id.lv_resource_content), R.id.tv_title).contains("《天地人》识字微课"));
	}

	/** "我的收藏" of a resource type, as the homework's resource picker shows it. */
	private static Activity myFavourites(int type, String title) throws Exception {
		// Builds the type that the homework picker is launched with, from a blank host activity.
		// Its "我的收藏" list is then chosen from the type drop-down.
		ResourceTypeBean.ResourceType checkData = new ResourceTypeBean.ResourceType();
		checkData.setType(type);
		checkData.setTitle(title);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CheckResourceActivity.launch(host, checkData, 0);
		final Activity picker = School.next(host);
		picker.findViewById(R.id.ll_resource_type).performClick();
		School.tapRow((ListView) picker.findViewById(R.id.lv_check_resource_type), R.id.tv_name, "我的收藏");
		return picker;
	}

	@Test
	public void aChaptersPicturesAreListedAndOneIsFavouredUntilTakenBack() throws Exception {
		// The library opens on a default book and chapter, here the first unit.
		assertTrue(School.text(library, R.id.tv_book_chapter).startsWith("一年级上册 第一单元 识字"));
		library.findViewById(R.id.tv_book_chapter).performClick();
		CheckChapterActivity chapters = School.next(library);
		ExpandableListView elv = (ExpandableListView) chapters.findViewById(R.id.elv_chapter);
		// Group 0 is expanded so that its lessons have rows to wait for and tap.
		elv.expandGroup(0);
		School.waitFor(() -> School.rows(School.list(chapters, R.id.elv_chapter), R.id.tv_name).contains("2 金木水火土"));
		School.tapRow(elv, R.id.tv_name, "2 金木水火土");
		// Tapping a lesson appends it to the library's chapter label.
		assertEquals("一年级上册 第一单元 识字 2 金木水火土", School.text(library, R.id.tv_book_chapter));
		School.waitFor(() -> library.findViewById(R.id.rl_default_no_data).isShown()); // no video in this lesson

		School.find(library.findViewById(R.id.ll_types), "图片").performClick();
		// Switching to 图片 must leave exactly one row, the lesson's picture.
		School.waitFor(() -> School.rows(School.list(library, R.id.lv_resource_content), R.id.tv_title).equals(java.util.Arrays.asList("金木水火土插图")));
		School.waitForRow(School.list(library, R.id.lv_resource_content), R.id.tv_title, "金木水火土插图");
		School.tapRow(School.list(library, R.id.lv_resource_content), R.id.tv_title, "金木水火土插图");
		final Activity picture = School.next(library);
		// The picture screen first offers "收藏", so the picture is not yet favoured.
		School.waitFor(() -> "收藏".equals(School.text(picture, R.id.btn_function)));
		assertEquals("金木水火土插图", School.text(picture, R.id.tv_title));
		picture.findViewById(R.id.btn_function).performClick();
		School.waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));

		// A fresh picker built after the favour toast lists the picture.
		final Activity favourites = myFavourites(37, "图片");
		School.waitFor(() -> School.rows(School.list(favourites, R.id.lv_resource_content), R.id.tv_title).contains("金木水火土插图"));
		// The same button on the still-open picture screen now takes the favour back.
		picture.findViewById(R.id.btn_function).performClick();
		School.waitFor(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		final Activity none = myFavourites(37, "图片");
		// A new picker built after the take-back shows the empty state.
		School.waitFor(() -> none.findViewById(R.id.rl_default_no_data).isShown());
	}

	@Test
	public void aSearchFindsEachKindAndOpensItsDetail() throws Exception {
		// In the library, btn_function opens the search screen.
		library.findViewById(R.id.btn_function).performClick();
		final Activity search = School.next(library);
		((EditText) search.findViewById(R.id.et_search)).setText("识字");
		search.findViewById(R.id.tv_search).performClick();
		// Each result is tapped on the search screen, which stays open, so the next result can be
		// tapped after each detail opens.
		School.waitForRow(School.list(search, R.id.lv_resource_content), R.id.tv_title, "《天地人》识字微课");
		School.tapRow(School.list(search, R.id.lv_resource_content), R.id.tv_title, "《天地人》识字微课");
		Activity video = School.next(search);
		School.waitFor(() -> "《天地人》识字微课".equals(School.text(video, R.id.tv_title)));
		School.waitForRow(School.list(search, R.id.lv_resource_content), R.id.tv_title, "天地人识字专题");
		School.tapRow(School.list(search, R.id.lv_resource_content), R.id.tv_title, "天地人识字专题");
		final SpecialListActivity special = School.next(search);
		// The special lists three resources.
		School.waitFor(() -> School.rows(School.list(special, R.id.lv_resource_content), R.id.tv_title).size() == 3);
		School.waitForRow(School.list(search, R.id.lv_resource_content), R.id.tv_title, "第一单元识字测试卷");
		School.tapRow(School.list(search, R.id.lv_resource_content), R.id.tv_title, "第一单元识字测试卷");
		final TestPaperStructureActivity paper = School.next(search);
		// The paper's info line must end with "总分:25".
		School.waitFor(() -> School.text(paper, R.id.tv_info).endsWith("总分:25"));
		ExpandableListView topics = (ExpandableListView) paper.findViewById(R.id.elv_topic);
		School.waitForRow(topics, android.R.id.text1, "第1题（5分）");
		School.tapRow(topics, android.R.id.text1, "第1题（5分）");
		// Tapping the first topic starts an activity with id extra "19301".
		assertEquals("19301", shadowOf(paper).getNextStartedActivity().getStringExtra("id"));

		((EditText) search.findViewById(R.id.et_search)).setText("教学设计");
		// A second search on the same screen replaces the results.
		search.findViewById(R.id.tv_search).performClick();
		School.waitForRow(School.list(search, R.id.lv_resource_content), R.id.tv_title, "《天地人》教学设计");
		School.tapRow(School.list(search, R.id.lv_resource_content), R.id.tv_title, "《天地人》教学设计");
		// A teaching design opens NotificationFileShowActivity.
		assertEquals(NotificationFileShowActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}
}
