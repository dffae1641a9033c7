/*
 * Exercises the class-album screens. It covers the head teacher's album list, uploads, switching
 * class through the class sheet, creating, renaming and deleting albums, removing photos, and
 * reviewing photos other teachers uploaded. Helpers find the list inside its container, look up
 * rows by text, and tap grid items after running pending main-thread work. Album rows and photo
 * counts are checked through Callables handed to School.waitFor. Screens started by a tap are
 * built by hand from the started intent, and a result is passed back with receiveResult.
 */
package com.obderel.flteacher.personal_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.personal_center.activity.ClassAlbumPhotosActivity;
import com.obderel.flteacher.personal_center.activity.ClassPhotoNewActivity;
import com.obderel.flteacher.personal_center.activity.CreatAlbumActivity;
import com.obderel.flteacher.personal_center.activity.ReviewedPhotosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The class albums (P16–P19) as zhanglaoshi: head teacher of class 101 (the first class shown),
 * subject teacher of 102.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassAlbumTest {

	@Before
	public void logIn() throws Exception {
		// Called only for its effect and before the login; its return value is ignored.
		School.server();
		School.zhangLoggedIn();
	}

	/** The album list of class 101, loaded. */
	static ClassPhotoNewActivity albums() throws Exception {
		ClassPhotoNewActivity screen = Robolectric.buildActivity(ClassPhotoNewActivity.class).setup().get();
		// Waits for a known album of class 101, so callers start from a loaded list.
		School.waitForText(list(screen), "春季运动会");
		return screen;
	}

	static ListView list(ClassPhotoNewActivity screen) {
		// The list is the first child of the container view, not the container itself.
		return (ListView) ((ViewGroup) screen.findViewById(R.id.class_photo_ListView)).getChildAt(0);
	}

	/** Waits until the album's row shows text (a name or a count such as "2张"). */
	static Callable<Boolean> album(final ClassPhotoNewActivity screen, final String name, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				try {
					// School.row throws AssertionError while the row is absent; turning that into
					// false lets the check be repeated until the row appears.
					return School.texts(School.row(list(screen), name)).contains(text);
				} catch (AssertionError notYet) {
					return false;
				}
			}
		};
	}

	/** Opens the album's photos from its row. */
	static ClassAlbumPhotosActivity open(ClassPhotoNewActivity screen, String name) {
		School.row(list(screen), name).findViewById(R.id.add_date_tv).performClick();
		// Robolectric does not launch started activities itself, so the album screen is built from
		// the intent the row tap started.
		return Robolectric.buildActivity(ClassAlbumPhotosActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	static Callable<Boolean> count(final RecyclerView photos, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return photos.getAdapter().getItemCount() == n;
			}
		};
	}


	/** Taps the photo at position of a photo grid. */
	static void tap(RecyclerView photos, int position) {
		// Running pending main-thread work first lets the RecyclerView lay out, so
		// findViewHolderForAdapterPosition finds a holder.
		shadowOf(Looper.getMainLooper()).idle();
		View item = photos.findViewHolderForAdapterPosition(position).itemView;
		View image = item.findViewById(R.id.itemImage);
		(image.hasOnClickListeners() ? image : item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses an item of the album's manage menu. */
	static void manage(ClassAlbumPhotosActivity album, int item) {
		// The manage button opens a popup whose list is clicked directly. Items used below are 1
		// for deleting photos, 2 for deleting the album and 3 for renaming.
		album.findViewById(R.id.btn_function).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.lv_manage_item);
		// The item view is built from the adapter, and position and id are both passed as the item
		// index.
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
	}

	@Test
	public void aHeadTeachersPhotosAreInAtOnceAnotherTeachersWaitForReview() throws Exception {
		ClassPhotoNewActivity screen = albums();
		// The album starts with 0 photos; call() is used once, without waiting, because the list
		// is already loaded.
		assertTrue(album(screen, "新学期", "0张").call());
		School.row(list(screen), "新学期").findViewById(R.id.itemImage_neo_iv).performClick();
		// Two photos are picked through the row's add icon; as head teacher, the album's row count
		// goes straight to 2.
		School.pickPhotos(screen, 2);
		School.waitForToast("上传成功");
		School.waitFor(album(screen, "新学期", "2张"));

		screen.findViewById(R.id.head_my_class_tv).performClick();
		// Sheet item 2 switches to class 102, where this teacher is not head teacher.
		School.sheetItem(2);
		School.waitForText(list(screen), "一年级2班活动");
		ClassAlbumPhotosActivity album = open(screen, "一年级2班活动");
		RecyclerView photos = (RecyclerView) album.findViewById(R.id.gv_ablum_photo);
		School.waitFor(count(photos, 1));
		// In that class the function button only uploads.
		assertEquals("上传", ((TextView) album.findViewById(R.id.btn_function)).getText().toString());
		album.findViewById(R.id.btn_function).performClick();
		School.pickPhotos(album, 1);
		School.waitForToast("上传成功，请等待审核!");
		// After the pull the row still reads 1, the same as before the upload, because the new
		// photo waits for review.
		screen.onPullZoomEnd();
		School.waitFor(album(screen, "一年级2班活动", "1张"));
	}

	@Test
	public void theClassSheetOpensAgainAfterTheScreenIsRecreatedWhileItShows() throws Exception {
		// The controller is kept so the screen can be recreated while its class sheet shows.
		ActivityController<ClassPhotoNewActivity> albums = Robolectric.buildActivity(ClassPhotoNewActivity.class).setup();
		School.waitForText(list(albums.get()), "春季运动会");
		albums.get().findViewById(R.id.head_my_class_tv).performClick();
		Dialog open = ShadowDialog.getLatestDialog();
		assertTrue(open.isShowing());

		ClassPhotoNewActivity screen = albums.recreate().get();
		School.waitForText(list(screen), "春季运动会");
		screen.findViewById(R.id.head_my_class_tv).performClick();
		// The tap after recreation must build a new sheet rather than reuse the dialog tied to the
		// destroyed screen.
		assertNotSame(open, ShadowDialog.getLatestDialog());
		School.sheetItem(2);
		School.waitForText(list(screen), "一年级2班活动");
	}

	@Test
	public void aHeadTeacherCreatesAnAlbumAfterAnEmptyNameIsRefused() throws Exception {
		ClassPhotoNewActivity screen = albums();
		screen.findViewById(R.id.head_photo_add_iv).performClick();
		// The started intent is kept so the create screen's result can be handed back to this
		// screen.
		Intent started = shadowOf(screen).getNextStartedActivity();
		CreatAlbumActivity create = Robolectric.buildActivity(CreatAlbumActivity.class, started).setup().get();
		// With the name empty, the toast is asserted at once, so the refusal is made inside the
		// click.
		create.findViewById(R.id.btn_function).performClick();
		assertEquals("请输入相册名", ShadowToast.getTextOfLatestToast());

		((EditText) create.findViewById(R.id.et_context)).setText("六一儿童节");
		create.findViewById(R.id.btn_function).performClick();
		School.waitForTip();
		assertTrue(School.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("创建相册成功"));
		assertFalse(create.isFinishing());
		// The success tip shows while the screen stays open; advancing the main looper 3 seconds
		// runs the delayed finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(create.isFinishing());
		assertEquals(ClassPhotoNewActivity.CREAT_ALBUM_REQUEST_CODE, shadowOf(create).getResultCode());

		// The result is delivered by hand; the list then shows the new album with 0 photos.
		shadowOf(screen).receiveResult(started, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		School.waitFor(album(screen, "六一儿童节", "0张"));
	}

	@Test
	public void aHeadTeacherDeletesPhotosRenamesAndDeletesAnAlbum() throws Exception {
		final ClassPhotoNewActivity screen = albums();
		ClassAlbumPhotosActivity album = open(screen, "毕业照");
		RecyclerView photos = (RecyclerView) album.findViewById(R.id.gv_ablum_photo);
		// The album starts with 2 photos.
		School.waitFor(count(photos, 2));

		// Item 1 enters photo deletion; photo 0 is selected and the function button deletes it,
		// leaving 1 in the grid and on the list row.
		manage(album, 1);
		tap(photos, 0);
		album.findViewById(R.id.btn_function).performClick();
		School.waitFor(count(photos, 1));
		School.waitFor(album(screen, "毕业照", "1张"));

		// Item 3 opens a rename popup; the new name must reach both the album title and the list
		// row.
		manage(album, 3);
		PopupWindow rename = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) rename.getContentView().findViewById(R.id.commentText)).setText("毕业季");
		rename.getContentView().findViewById(R.id.sendComment).performClick();
		School.waitForText(album.findViewById(R.id.title_text_tv), "毕业季");
		School.waitFor(album(screen, "毕业季", "1张"));

		manage(album, 2);
		// Item 2 asks for confirmation; after the positive button the album screen finishes and
		// its row leaves the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		School.waitForToast("删除相册成功");
		assertTrue(album.isFinishing());
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !School.texts(list(screen)).contains("毕业季");
			}
		});
	}

	@Test
	public void theHeadTeacherPassesSomeWaitingPhotosAndFailsOthers() throws Exception {
		final ClassPhotoNewActivity screen = albums();
		assertTrue(album(screen, "读书月", "1张").call());
		// The album holds 1 approved photo, and the badge shows 2 photos waiting for review.
		assertEquals("2", ((TextView) screen.findViewById(R.id.head_promotbg_tv)).getText().toString());
		screen.findViewById(R.id.head_correlationss_ll).performClick();
		ReviewedPhotosActivity review = Robolectric
				.buildActivity(ReviewedPhotosActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		RecyclerView photos = (RecyclerView) review.findViewById(R.id.pgv_photo);
		School.waitFor(count(photos, 2));

		// In edit mode, select-all ticks both photos, and tapping photo 0 unticks it and turns the
		// select-all icon off. Only photo 1 is then passed, leaving 1 waiting.
		review.findViewById(R.id.compile_tv).performClick();
		ImageView all = (ImageView) review.findViewById(R.id.select_iv);
		review.findViewById(R.id.select_LL).performClick();
		assertEquals(R.drawable.ico_select_on, shadowOf(all.getDrawable()).getCreatedFromResId());
		tap(photos, 0);
		assertEquals(R.drawable.ico_select, shadowOf(all.getDrawable()).getCreatedFromResId());
		review.findViewById(R.id.but_pass).performClick();
		School.waitForTip();
		School.waitFor(count(photos, 1));

		tap(photos, 0);
		// The last photo is failed, leaving 0 and the empty view; the album grows from 1 to 2 by
		// the passed photo only, and the badge hides.
		review.findViewById(R.id.but_unpass).performClick();
		School.waitFor(count(photos, 0));
		assertEquals(View.VISIBLE, review.findViewById(R.id.rl_default_no_data).getVisibility());
		School.waitFor(album(screen, "读书月", "2张"));
		assertEquals(View.GONE, screen.findViewById(R.id.head_promotbg_tv).getVisibility());
	}
}
