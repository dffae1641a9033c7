/*
 * Opens the about-and-help screen from the user center after a login and checks what it shows and
 * where its entries lead. It covers the version text, the feedback entry opening the help screen,
 * the share screen loading the server's QR image, and the update check. The update test lowers the
 * test server's version and restores it in a finally block. That way both the offer dialog and the
 * up-to-date toast can be seen, and later tests still meet the higher version.
 */
package com.obderel.flteacher.personal_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.personal_center.activity.AboutUsAndHelpActivity;
import com.obderel.flteacher.personal_center.activity.CheckActivity;
import com.obderel.flteacher.personal_center.activity.ShareActivity;
import com.obderel.flteacher.personal_center.activity.UserCenterActivity;
import com.obderel.flteacher.study.activity.OperationHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * "About us and help" from the "me" tab: the version, the feedback entry, the share QR code and the
 * update check.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * Shared setup for each test: log in, tap the about entry of the user center, and build the
	 * screen that tap started.
	 */
	private static AboutUsAndHelpActivity about() throws Exception {
		School.loginAs("sunlaoshi", "Sun2024school");
		UserCenterActivity me = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		me.findViewById(R.id.pl_about_us_and_help).performClick();
		return School.next(me, AboutUsAndHelpActivity.class).get();
	}

	@Test
	public void aboutShowsTheVersionAndFeedbackOpensTheHelpScreen() throws Exception {
		AboutUsAndHelpActivity about = about();

		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_vrsion_code)).getText().toString());
		about.findViewById(R.id.ll_user_feedback).performClick();
		School.next(about, OperationHelpActivity.class);
	}

	@Test
	public void shareShowsTheQrCodeTheServerServes() throws Exception {
		AboutUsAndHelpActivity about = about();
		about.findViewById(R.id.ll_share).performClick();
		final ShareActivity share = School.next(about, ShareActivity.class).get();

		// share-qr.png, 80 x 80
		School.waitFor(() -> School.imageWidth(share, R.id.share_photoView) == 80);
		// Once the 80-pixel image is in place, the content area must be visible.
		assertEquals(View.VISIBLE, share.findViewById(R.id.rl_content).getVisibility());
	}

	@Test
	public void aNewerServerVersionIsOfferedAndTheSameOneIsUpToDate() throws Exception {
		AboutUsAndHelpActivity about = about();
		about.findViewById(R.id.ll_check_update).performClick();
		CheckActivity check = School.next(about, CheckActivity.class).get();

		check.findViewById(R.id.but_check_version).performClick();
		// The server's version is reported here as 1.1, newer than the app's 1.0, so an update
		// dialog must appear.
		School.waitFor(() -> offer() != null);
		assertEquals("软件更新(V1.1)", ((TextView) offer().findViewById(R.id.txt_title)).getText().toString());
		offer().dismiss();
		// setVersion(1) makes the server match the app for the second check; the finally block
		// puts 2 back even if the wait fails.
		School.server().setVersion(1);
		try {
			check.findViewById(R.id.but_check_version).performClick();
			School.waitFor(() -> "您当前是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			School.server().setVersion(2);
		}
		// The first dialog was dismissed, so after the second check no update dialog may be
		// showing.
		assertNull(offer());
	}

	/** The update dialog showing, or null. */
	private static Dialog offer() {
		// Scans every dialog shown in the test; the title view marks the update dialog, and
		// isShowing skips dismissed ones.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.txt_title) != null) {
				return d;
			}
		}
		return null;
	}
}
