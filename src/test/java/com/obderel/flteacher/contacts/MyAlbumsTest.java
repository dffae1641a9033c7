/*
 * Follows zhanglaoshi from the class albums to "my albums" in class 101. There it checks that only
 * that teacher's album is listed, with its photo count, and that the album opens on two photos
 * with no function button. It then switches to class 102, where a badge of 2 leads to the review
 * results of that teacher's photos. Once the results are shown, the badge on the albums screen
 * disappears. Each screen is built from the intent its predecessor started.
 */
package com.obderel.flteacher.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.contacts.activity.RegisterActvitiy;
import com.obderel.flteacher.contacts.activity.RelevantPhotosActivity;
import com.obderel.flteacher.personal_center.activity.ClassAlbumPhotosActivity;
import com.obderel.flteacher.personal_center.activity.ClassPhotoNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * From the class albums (zhanglaoshi): my albums in class 101 (C3), and in class 102, where
 * zhanglaoshi is no head teacher, the review results of my photos (C4).
 */
@RunWith(RobolectricTestRunner.class)
public class MyAlbumsTest {

	@Test
	public void myAlbumsShowMyPhotosAndMyReviewResultsAreMarkedRead() throws Exception {
		// Both calls come before any activity is built, so the albums screen loads as the
		// signed-in teacher.
		School.server();
		School.zhangLoggedIn();
		final ClassPhotoNewActivity albums = Robolectric.buildActivity(ClassPhotoNewActivity.class).setup().get();
		School.waitForText(albums.findViewById(R.id.class_photo_ListView), "春季运动会");
		albums.findViewById(R.id.head_tv_register).performClick();
		RegisterActvitiy mine = Robolectric.buildActivity(RegisterActvitiy.class, shadowOf(albums).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) mine.findViewById(R.id.register_lv);
		School.waitForText(list, "春季运动会");
		// 读书月 may not be among this teacher's albums.
		assertFalse(School.texts(list).contains("读书月"));
		View sports = School.row(list, "春季运动会");
		// The "2张" count on the row matches the two photos the album's grid must show below.
		assertTrue(School.texts(sports).contains("2张"));
		sports.findViewById(R.id.add_date_tv).performClick();
		ClassAlbumPhotosActivity photos = Robolectric
				.buildActivity(ClassAlbumPhotosActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		final RecyclerView grid = (RecyclerView) photos.findViewById(R.id.gv_ablum_photo);
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getItemCount() == 2;
			}
		});
		// Opened from my albums, the photo grid hides its function button.
		assertEquals(View.GONE, photos.findViewById(R.id.btn_function).getVisibility());

		albums.findViewById(R.id.head_my_class_tv).performClick();
		// Sheet item 2 picks the second class, where the albums include "一年级2班活动" and the badge
		// reads 2.
		School.sheetItem(2);
		School.waitForText(albums.findViewById(R.id.class_photo_ListView), "一年级2班活动");
		assertEquals("2", ((TextView) albums.findViewById(R.id.head_promotbg_tv)).getText().toString());
		albums.findViewById(R.id.head_correlationss_ll).performClick();
		RelevantPhotosActivity results = Robolectric
				.buildActivity(RelevantPhotosActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
		ListView rows = ((PullToRefreshListView) results.findViewById(R.id.relevant_items_lv)).getRefreshableView();
		School.waitForText(rows, "审核未通过");
		assertTrue(School.texts(rows).contains("审核通过"));
		// The badge is re-checked on the albums screen that is still open. It goes from 2 to GONE
		// only after the results were opened, so the wait marks them as read.
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return albums.findViewById(R.id.head_promotbg_tv).getVisibility() == View.GONE;
			}
		});
	}
}
