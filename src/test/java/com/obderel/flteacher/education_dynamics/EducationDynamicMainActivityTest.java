/*
 * Runs the education news tab against the test server. It logs the teacher in, opens the tab from
 * the main activity and waits for the first topic's first page. It then loads another page with a
 * pull-up, opens an article's detail and goes back, and finally switches topic through the popup
 * list. Pages arrive asynchronously, so every check first polls the adapter's row count until it
 * reaches the expected number.
 */
package com.obderel.flteacher.education_dynamics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.MainActivity;
import com.obderel.flteacher.activity.MainActivityTest;
import com.obderel.flteacher.education_dynamics.activity.EducationDynamicMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The education news tab: the server's topics, a topic's articles a page at a time and an
 * article's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class EducationDynamicMainActivityTest {

	/**
	 * The refreshable view wraps the app's adapter in a HeaderViewListAdapter for the pull header.
	 * The wrapped adapter counts only article rows.
	 */
	private static ListAdapter rows(PullToRefreshListView list) {
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/**
	 * Renders the row through the adapter instead of reading a laid-out child, so this also works
	 * for rows that are off screen, such as row 10.
	 */
	private static String title(PullToRefreshListView list, int row) {
		return ((TextView) rows(list).getView(row, null, list.getRefreshableView()).findViewById(R.id.tv_title)).getText()
				.toString();
	}

	@Test
	public void topicsPagesOfArticlesAndAnArticlesDetail() throws Exception {
		School.server();
		School.loggedIn("1001", MainActivityTest.ZHANGLAOSHI);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		EducationDynamicMainActivity news = School.openTab(main, R.id.radio_button2, EducationDynamicMainActivity.class);
		final TextView topic = (TextView) news.findViewById(R.id.title_centre_tv);
		final PullToRefreshListView list = (PullToRefreshListView) news.findViewById(R.id.lv_content);

		// The first page holds 10 articles. The pull-up adds a single article, so the count goes
		// from 10 to 11.
		School.waitFor(() -> rows(list).getCount() == 10);
		assertEquals("教育政策", topic.getText().toString());
		assertEquals("教育部：进一步减轻义务教育阶段学生作业负担", title(list, 0));
		news.onPullUpToRefresh(list); // the list pulled up at its end
		School.waitFor(() -> rows(list).getCount() == 11);
		assertEquals("课后服务工作经验交流会召开", title(list, 10));

		ListView shown = list.getRefreshableView();
		// Position 0 of the ListView is the pull header, so position 11 is adapter row 10: the
		// article that the pull-up loaded.
		shown.performItemClick(null, 11, 0); // below the pull header
		School.waitFor(() -> news.findViewById(R.id.ll_detail).isShown());
		assertEquals("课后服务工作经验交流会召开", ((TextView) news.findViewById(R.id.tv_detail_title)).getText().toString());
		WebView detail = (WebView) news.findViewById(R.id.web_detail);
		// The article body reaches the web view as data with a base URL, not as a URL load, so the
		// check reads the last loadDataWithBaseURL call.
		assertEquals("<p>课后服务工作经验交流会召开。</p>", shadowOf(detail).getLastLoadDataWithBaseURL().data);
		news.findViewById(R.id.back_tv).performClick();
		assertFalse(news.findViewById(R.id.ll_detail).isShown());

		topic.performClick();
		PopupWindow topics = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) topics.getContentView().findViewById(R.id.lv_students);
		assertEquals(2, choices.getAdapter().getCount());
		// Picks the second of the two topics. Its page of 2 articles replaces the 11 rows that
		// were shown.
		choices.performItemClick(null, 1, 1);
		School.waitFor(() -> rows(list).getCount() == 2);
		assertEquals("校园动态", topic.getText().toString());
		assertEquals("我校在区科技节中获得团体一等奖", title(list, 0));
		assertTrue(list.isShown());
	}
}
