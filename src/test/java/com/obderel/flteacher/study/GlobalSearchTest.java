/*
 * Exercises the home search screen for user 1001. opened builds the screen from the intent the
 * home's search box starts; search types a keyword and collects every result row's name; tap
 * clicks a row and returns the intent that click started. Each result list ends with a row
 * offering to search resources for the keyword, and search waits for that row before reading. The
 * tests check module and contact results and the extras their intents carry, and that five modules
 * outside the main grid open their own screens.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.coursewarestudy.activity.ResourceSearchActivity;
import com.obderel.flteacher.personal_center.activity.ClassCircleNewActivity;
import com.obderel.flteacher.personal_center.activity.ClassPhotoNewActivity;
import com.obderel.flteacher.study.activity.ContactsStudentInfoActivity;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.study.activity.NoticeActivity;
import com.obderel.flteacher.study.activity.SearchModelActivity;
import com.obderel.flteacher.study.messageOA.MailHomeActivity;
import com.obderel.flteacher.study.messageOA.MessageHomeActivity;
import com.obderel.flteacher.study.messageOA.OAMessageHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home search box: a keyword finds modules and contacts, each opening its screen, and a row that
 * searches the resources; a keyword that matches nothing leaves only that row. The modules outside the
 * main grid (class circle, albums, OA notices, mail, message centre) open as they do from the home.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

	private static List<String> search(SearchModelActivity screen, String keyword) throws Exception {
		((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
		// Advancing the main looper by one second lets work posted with a delay after the text
		// change run before the rows are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView list = (ListView) screen.findViewById(R.id.lv_content);
		// Every list checked here holds the resource row for the current keyword, so its presence
		// shows the results belong to this keyword and not the previous one.
		School.waitFor(() -> rows(list).contains("搜索与“" + keyword + "”有关的资源"));
		return rows(list);
	}

	/**
	 * Each row view is built fresh from the adapter and its tv_name is read, so the names come out
	 * in adapter order.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
		}
		return rows;
	}

	private static Intent tap(SearchModelActivity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.lv_content);
		// The row's view, position and id are passed together, with the same index for position
		// and id, as a tap would pass them; the shadow returns the intent the tap started, or null
		// if it started none.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The search screen, opened from the home's search box for zhanglaoshi. */
	private static SearchModelActivity opened() throws Exception {
		School.signedIn("1001");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tv_search).performClick();
		return Robolectric.buildActivity(SearchModelActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aKeywordFindsModulesContactsAndResourcesEachOpeningItsScreen() throws Exception {
		SearchModelActivity screen = opened();

		assertEquals(Arrays.asList("公告", "OA公告", "搜索与“公告”有关的资源"), search(screen, "公告"));
		assertEquals(NoticeActivity.class.getName(), tap(screen, 0).getComponent().getClassName());

		assertEquals(Arrays.asList("王小明", "搜索与“王小明”有关的资源"), search(screen, "王小明"));
		Intent card = tap(screen, 0);
		assertEquals(ContactsStudentInfoActivity.class.getName(), card.getComponent().getClassName());
		// A contact result carries the person as a TeaAndStuBean under userInfo, here user 2001.
		assertEquals("2001", ((TeaAndStuBean) card.getSerializableExtra("userInfo")).getFK_USERID());
		Intent resources = tap(screen, 1);
		assertEquals(ResourceSearchActivity.class.getName(), resources.getComponent().getClassName());
		// The resource row passes the typed keyword under keyword.
		assertEquals("王小明", resources.getStringExtra("keyword"));

		// A keyword that matches nothing still leaves the resource row alone.
		assertEquals(Arrays.asList("搜索与“期末成绩单”有关的资源"), search(screen, "期末成绩单"));
	}

	@Test
	public void theModulesOutsideTheMainGridOpenFromTheirResultsAsFromTheHome() throws Exception {
		SearchModelActivity screen = opened();
		Object[][] modules = { { "班级圈", ClassCircleNewActivity.class }, { "班级相册", ClassPhotoNewActivity.class },
				{ "OA公告", OAMessageHomeActivity.class }, { "邮件", MailHomeActivity.class },
				{ "消息中心", MessageHomeActivity.class } };
		for (Object[] module : modules) {
			// The row is found by name, because a module's position depends on what else the
			// keyword matches, as "公告" shows by also matching "OA公告".
			int row = search(screen, (String) module[0]).indexOf(module[0]);
			assertEquals(((Class<?>) module[1]).getName(), tap(screen, row).getComponent().getClassName());
		}
	}
}
