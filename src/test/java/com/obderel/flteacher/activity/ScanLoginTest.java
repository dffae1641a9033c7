/*
 * Signs in with School.loginAs, builds the chat tab and clicks its scan button to get the intent
 * for the confirm screen. The text a scanner would return is put on that intent under RESULT_KEY,
 * and the confirm screen is built from it. In one test the code comes from the server, and after
 * the button click the server must link a user id to it. The other test uses a code the server
 * never issued, and the screen must stay open with the refusal toast and its login button shown.
 */
package com.obderel.flteacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.jgim.activity.IMMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in on the school's web page by scanning its QR code from the chat tab: the page's code is
 * confirmed for the teacher, an unknown one refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {

	/** The confirm screen the chat tab's scan button opens, with the text the scanner read. */
	private static GetRCodeForLoginActivity scanned(String text) throws Exception {
		School.loginAs("sunlaoshi", "Sun2024school");
		IMMainActivity chat = Robolectric.buildActivity(IMMainActivity.class).setup().get();
		chat.findViewById(R.id.title_scanning_iv).performClick();
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(GetRCodeForLoginActivity.class.getName(), intent.getComponent().getClassName());
		// The confirm screen reads the scanned text from the RESULT_KEY extra of the intent it is
		// built with.
		intent.putExtra(GetRCodeForLoginActivity.RESULT_KEY, text);
		return Robolectric.buildActivity(GetRCodeForLoginActivity.class, intent).setup().get();
	}

	@Test
	public void theWebPagesCodeIsConfirmedForTheTeacher() throws Exception {
		String code = School.server().scanLoginCode();
		final GetRCodeForLoginActivity confirm = scanned(code);
		// The server links no user to the code before the button is clicked.
		assertNull(School.server().scanLoginUser(code));

		confirm.findViewById(R.id.btn_login).performClick();
		School.waitFor(confirm::isFinishing);
		assertEquals("电脑端登录成功", ShadowToast.getTextOfLatestToast());
		// After the confirmation, the server records a user id for the code.
		assertEquals("14001", School.server().scanLoginUser(code));
	}

	@Test
	public void aCodeTheServerNeverIssuedIsRefusedWithItsMessage() throws Exception {
		final GetRCodeForLoginActivity confirm = scanned("qrlogin-0000");

		confirm.findViewById(R.id.btn_login).performClick();
		// Waits until the button is enabled again after the click, then checks the refusal toast.
		School.waitFor(() -> confirm.findViewById(R.id.btn_login).isEnabled());
		assertEquals("二维码已失效，请刷新网页后重新扫描", ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isFinishing());
		assertTrue(confirm.findViewById(R.id.btn_login).isShown());
	}
}
