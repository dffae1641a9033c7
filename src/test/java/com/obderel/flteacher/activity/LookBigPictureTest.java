/*
 * Opens the viewer through toLookBigPicture from a user info screen, with two picture URLs under
 * the server's files path. It checks the page counter, moves to the second page and waits for that
 * page's image to load. It then clicks the function button and checks that exactly one new jpg of
 * the picture's size landed in DCIM. shown finds the bitmap of the page currently in view.
 */
package com.obderel.flteacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.personal_center.activity.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The big picture viewer a screen opens with toLookBigPicture: it pages through the pictures and
 * saves the one shown to DCIM.
 */
@RunWith(RobolectricTestRunner.class)
public class LookBigPictureTest {

	@Test
	public void theViewerPagesThroughThePicturesAndSavesTheShownOneToDcim() throws Exception {
		School.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
		// The URLs use the same flteacher.server property the server is reached by, so the viewer
		// loads from it.
		String files = "http://" + System.getProperty("flteacher.server") + "/files/";
		BaseActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// Index 0 opens on the first of two pictures, so the counter starts at 1/2.
		screen.toLookBigPicture(new ArrayList<String>(Arrays.asList(files + "m0.png", files + "poster.png")), 0, true);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		final LookBigPictureActivity viewer = Robolectric.buildActivity(LookBigPictureActivity.class, intent).setup().get();
		TextView page = (TextView) viewer.findViewById(R.id.tv_tip_num);
		assertEquals("1/2", page.getText().toString());

		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
		// Without smooth scrolling the page changes at once, so the counter reads 2/2 right away.
		pager.setCurrentItem(1, false);
		assertEquals("2/2", page.getText().toString());
		// poster.png is 64 x 96
		School.waitFor(() -> shown(pager) != null && shown(pager).getWidth() == 64);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The listing is taken before the click so files already in DCIM are subtracted. If DCIM
		// doesn't exist yet, the list starts empty.
		List<String> before = dcim.exists() ? Arrays.asList(dcim.list()) : new ArrayList<String>();
		viewer.findViewById(R.id.btn_function).performClick();

		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		List<String> saved = new ArrayList<String>(Arrays.asList(dcim.list()));
		saved.removeAll(before);
		assertEquals(1, saved.size());
		assertTrue(saved.get(0).endsWith(".jpg"));
		// Decoding the written file and checking 64 by 96 shows it holds the second picture at its
		// full size.
		Bitmap written = BitmapFactory.decodeFile(new File(dcim, saved.get(0)).getPath());
		assertEquals(64, written.getWidth());
		assertEquals(96, written.getHeight());
	}

	/** The bitmap of the page the pager shows, once loaded. */
	private static Bitmap shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView v = (ImageView) pager.getChildAt(i);
			// A child is the shown page when its left edge equals the pager's scroll offset; e.g.
			// at scrollX 480 on a 480-wide pager, the child at left 480 matches. Any drawable
			// other than a BitmapDrawable yields null.
			if (v.getLeft() == pager.getScrollX() && v.getDrawable() instanceof BitmapDrawable) {
				return ((BitmapDrawable) v.getDrawable()).getBitmap();
			}
		}
		return null;
	}
}
