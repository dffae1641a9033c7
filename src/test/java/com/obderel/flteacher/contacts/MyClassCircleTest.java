/*
 * Covers zhanglaoshi's class circle for class 101. One test lists only that teacher's own posts,
 * praises and comments on one, and deletes another; a pull-to-refresh then shows the changes still
 * held. The other test follows the unread badge into what others did on that teacher's posts,
 * checks that a new feed no longer shows the badge, and opens the post behind a row. Both tests
 * sign in through the shared @Before and reach the feed through feed().
 */
package com.obderel.flteacher.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.contacts.activity.CircleCorrelationssActvitiy;
import com.obderel.flteacher.contacts.activity.CircleRegisterActvitiy;
import com.obderel.flteacher.personal_center.activity.ClassCircleAboutUsDetailsActivity;
import com.obderel.flteacher.personal_center.activity.ClassCircleNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * From the class circle feed of class 101 (zhanglaoshi): my posts (C1) and what others did on
 * them (C2).
 */
@RunWith(RobolectricTestRunner.class)
public class MyClassCircleTest {

	/**
	 * Runs before each test, so every feed is loaded as zhanglaoshi.
	 */
	@Before
	public void logIn() throws Exception {
		School.server();
		School.zhangLoggedIn();
	}

	/**
	 * Returns a fresh feed only after a known post is shown; the second test calls it twice, the
	 * second time to read the badge after the visit.
	 */
	private static ClassCircleNewActivity feed() throws Exception {
		ClassCircleNewActivity feed = Robolectric.buildActivity(ClassCircleNewActivity.class).setup().get();
		School.waitForText(feed.findViewById(R.id.class_circle_ListView), "今天的升旗仪式");
		return feed;
	}

	/**
	 * Both list screens use the id register_lv for a PullToRefreshListView; the rows are in its
	 * inner ListView.
	 */
	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.register_lv)).getRefreshableView();
	}

	@Test
	public void myPostsAloneWithPraiseCommentAndDelete() throws Exception {
		ClassCircleNewActivity feed = feed();
		feed.findViewById(R.id.tv_register).performClick();
		final CircleCorrelationssActvitiy mine = Robolectric
				.buildActivity(CircleCorrelationssActvitiy.class, shadowOf(feed).getNextStartedActivity()).setup().get();
		final ListView list = list(mine);
		School.waitForText(list, "今天的升旗仪式");
		assertTrue(School.texts(list).contains("本周作业已布置"));
		// 数学兴趣小组 is in the feed but may not be among this teacher's posts.
		assertFalse(School.texts(list).contains("数学兴趣小组"));

		View flag = School.row(list, "今天的升旗仪式");
		// The expected praise line lists both praising names; the comment text must then appear in
		// the same row.
		School.praiseAndComment(flag, "刘芳、张伟 觉得很赞", "谢谢家长们的鼓励");
		assertTrue(School.texts(flag).contains("谢谢家长们的鼓励"));

		School.row(list, "本周作业已布置").findViewById(R.id.delete_button).performClick();
		// The delete asks for confirmation first; only the positive button removes the post.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !School.texts(list).contains("本周作业已布置");
			}
		});

		// Reloads the list. The praise, the comment and the deletion must all still hold
		// afterwards, not only the rows shown before.
		mine.onPullDownToRefresh(null);
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String shown = School.texts(list);
				return shown.contains("刘芳、张伟 觉得很赞") && shown.contains("谢谢家长们的鼓励")
						&& !shown.contains("本周作业已布置");
			}
		});
	}

	@Test
	public void othersCommentsAndPraisesAreListedMarkedReadAndOpenThePost() throws Exception {
		ClassCircleNewActivity feed = feed();
		TextView badge = (TextView) feed.findViewById(R.id.promotbg_tv);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Two unread items were expected before the about-me list is opened.
		assertEquals("2", badge.getText().toString());
		feed.findViewById(R.id.correlationss_ll).performClick();
		CircleRegisterActvitiy aboutMe = Robolectric
				.buildActivity(CircleRegisterActvitiy.class, shadowOf(feed).getNextStartedActivity()).setup().get();
		ListView list = list(aboutMe);
		School.waitForText(list, "孩子们真精神！");
		assertTrue(School.texts(list).contains("刘芳"));

		// A new feed's badge is GONE, so opening the about-me list marked the items read.
		assertEquals(View.GONE, feed().findViewById(R.id.promotbg_tv).getVisibility());

		// Clicks position 1 with the adapter's own view for that position; the started intent must
		// name the post-detail activity.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent started = shadowOf(aboutMe).getNextStartedActivity();
		assertEquals(ClassCircleAboutUsDetailsActivity.class.getName(), started.getComponent().getClassName());
		ClassCircleAboutUsDetailsActivity post = Robolectric.buildActivity(ClassCircleAboutUsDetailsActivity.class, started)
				.setup().get();
		School.waitForText(post.findViewById(R.id.content), "今天的升旗仪式");
		// The opened post shows the comment that appeared in the about-me list.
		assertTrue(School.texts(post.findViewById(R.id.commentLayout)).contains("孩子们真精神！"));
	}
}
