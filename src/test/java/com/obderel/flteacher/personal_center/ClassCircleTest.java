/*
 * Tests the class-circle feed and the post screen. openClass102 loads the feed, switches class
 * through the sheet and waits for a post of the new class. The first test opens that feed twice so
 * one copy goes stale. It acts on the fresh copy, then checks that the stale copy refuses a
 * repeated delete and shows the server's state after a pull. The second test checks that an empty
 * post is refused and that a post with two photos is accepted. After the tip's delay closes the
 * create screen, that post must be the feed's first item.
 */
package com.obderel.flteacher.personal_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.personal_center.activity.ClassCircleCreateActivity;
import com.obderel.flteacher.personal_center.activity.ClassCircleNewActivity;
import com.obderel.flteacher.personal_center.adapter.ClassCircleAdapter;
import com.obderel.flteacher.personal_center.bean.ClassDynamicBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The class circle feed (P14) and posting to it (P15), as zhanglaoshi: head teacher of class 101
 * (the feed's first class), subject teacher of 102.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassCircleTest {

	@Before
	public void logIn() throws Exception {
		// Called only for its effect and before the login; its return value is ignored.
		School.server();
		School.zhangLoggedIn();
	}

	/** The feed's list, with the posts of the class it shows. */
	static ListView feed(ClassCircleNewActivity screen) {
		// The list is the first child of the container view, not the container itself.
		return (ListView) ((ViewGroup) screen.findViewById(R.id.class_circle_ListView)).getChildAt(0);
	}

	static ClassCircleAdapter posts(ListView list) {
		// The list's adapter wraps the feed adapter; unwrapping gives the one whose items are
		// ClassDynamicBean.
		return (ClassCircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static ClassCircleNewActivity openClass102() throws Exception {
		ClassCircleNewActivity screen = Robolectric.buildActivity(ClassCircleNewActivity.class).setup().get();
		School.waitForText(feed(screen), "今天的升旗仪式");
		screen.findViewById(R.id.myclass_rl).performClick();
		School.sheetItem(2);
		// Waiting for a post of the new class proves the switch has loaded before callers read the
		// feed.
		School.waitForText(feed(screen), "孩子在家练字");
		return screen;
	}

	@Test
	public void aTeacherPicksAClassThenPraisesCommentsAndDeletesAndTheFeedShowsIt() throws Exception {
		ClassCircleNewActivity screen = openClass102();
		// A second feed opened the same way and left untouched until the stale checks at the end.
		ClassCircleNewActivity stale = openClass102();
		ListView list = feed(screen);
		assertTrue(((TextView) screen.findViewById(R.id.my_class_tv)).getText().toString().endsWith("2班"));
		// The first class's post must be gone after switching.
		assertFalse(School.texts(list).contains("今天的升旗仪式"));
		assertEquals("1", ((TextView) screen.findViewById(R.id.promotbg_tv)).getText().toString());
		assertTrue(School.texts(list).contains(screen.getString(R.string.p2refresh_end_load_more)));

		View parents = School.row(list, "孩子在家练字");
		// The comment comes back with a word masked by asterisks, and the check below reads the
		// masked text.
		School.praiseAndComment(parents, "张伟 觉得很赞", "不许说去死这种话");
		assertTrue(School.texts(parents).contains("不许说**这种话"));

		View mine = School.row(list, "下周三春游");
		mine.findViewById(R.id.delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		School.waitFor(gone(list, "下周三春游"));

		// a feed opened before: deleting the post again is refused, and the button can be tapped again
		View again = School.row(feed(stale), "下周三春游");
		// The stale feed still lists the deleted post, so the server refuses the second delete
		// with a toast; the button must be clickable afterwards.
		again.findViewById(R.id.delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		School.waitForToast("该动态已删除");
		assertTrue(again.findViewById(R.id.delete_button).isClickable());
		// pulled down, it shows what the server holds
		stale.onPullZoomEnd();
		School.waitFor(gone(feed(stale), "下周三春游"));
		String shown = School.texts(feed(stale));
		assertTrue(shown.contains("张伟 觉得很赞") && shown.contains("不许说**这种话"));
	}

	@Test
	public void aPostWithTwoPhotosHeadsTheFeedAfterThePointsTipAndAnEmptyOneIsRefused() throws Exception {
		ClassCircleNewActivity screen = Robolectric.buildActivity(ClassCircleNewActivity.class).setup().get();
		ListView list = feed(screen);
		School.waitForText(list, "今天的升旗仪式");
		screen.findViewById(R.id.class_title_fa_biao_iv).performClick();
		// The intent is taken by hand because Robolectric does not start the create screen itself.
		Intent started = shadowOf(screen).getNextStartedActivity();
		ClassCircleCreateActivity create = Robolectric.buildActivity(ClassCircleCreateActivity.class, started).setup().get();
		// The post targets the feed's current class, 101.
		assertTrue(((TextView) create.findViewById(R.id.class_circle_tv_class_name)).getText().toString().endsWith("1班"));
		create.findViewById(R.id.btn_function).performClick();
		// The refusal toast is read without waiting, so the empty-content check is made inside the
		// click.
		assertEquals("您还没有填写分享内容哦！", ShadowToast.getTextOfLatestToast());

		create.findViewById(R.id.add_photo_voide_LL).performClick();
		// Sheet item 1 leads to the photo picker used next.
		School.sheetItem(1);
		School.pickPhotos(create, 2);
		// Two picked photos give a grid count of 3, one more than the photos.
		assertEquals(3, ((GridView) create.findViewById(R.id.class_circle_gv_photo)).getAdapter().getCount());
		((EditText) create.findViewById(R.id.class_circle_create_et_content)).setText("春天来了，带孩子们去公园看花");
		create.findViewById(R.id.btn_function).performClick();
		School.waitForTip();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(School.texts(tip.getWindow().getDecorView()).contains("发表成功"));
		assertFalse(create.isFinishing());
		// The success tip shows while the screen stays open; advancing the main looper 3 seconds
		// runs the delayed finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(create.isFinishing());

		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reads the adapter's first item rather than its views, and expects the new text
				// with 2 media entries.
				ClassDynamicBean first = (ClassDynamicBean) posts(feed(screen)).getItem(0);
				return first.getCONTENT().equals("春天来了，带孩子们去公园看花") && first.getMEDIA().size() == 2;
			}
		});
	}

	static Callable<Boolean> gone(final ListView list, final String content) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !School.texts(list).contains(content);
			}
		};
	}
}
