/*
 * Drives the forced-offline path end to end. The setup stores teacher 1001 and a login facility,
 * logs chat in as 1001 and brings up the main screen. It then raises a login-elsewhere event and
 * builds the dialog activity from the intent that main started, checking both button labels. Each
 * test clicks one button on that shared dialog. Exit must clear chat, push, the stored teacher and
 * the facility, and route to login. Re-login must sign chat in again as 1001 and show a toast.
 */
package com.obderel.flteacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.im.activity.LoginPresenter;
import com.obderel.flteacher.im.interfaces.ImLogin;
import com.obderel.flteacher.utils.PreferencesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Forced offline: while the main screen is up, the same user logs into chat on another phone and
 * the "logged in on another phone" dialog opens; exit logs out everywhere and goes to login,
 * re-login logs into chat again with the account LoginPresenter set up.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogAcrtivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both screens come from the setup; the exit test checks that each one is finishing.
	 */
	private MainActivity main;
	private AlertDialogAcrtivity dialog;

	@Before
	public void anotherPhoneLogsInWhileTheMainScreenIsUp() throws Exception {
		// The server is started before any step that talks to it.
		School.server();
		School.loggedIn("1001", MainActivityTest.ZHANGLAOSHI);
		// The facility value is stored here so the exit test can see it emptied back to "".
		PreferencesService.setSetting_Str(app, "KEY_LOGIN_FACILITY", "{\"ssk\":\"s\"}");
		// Both callbacks are ignored. The call only matters because it signs chat in as 1001 with
		// password aaaaaa, which the re-login button later reuses.
		new LoginPresenter(new ImLogin() {
			public void onSuccess() {
			}

			public void onError(String t) {
			}
		}).longin("1001", "aaaaaa");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();

		cn.jpush.im.android.d.k.a().loginElsewhere("1001");

		// The looper is not idled between the login-elsewhere call and this check. So the test
		// needs main to have started the dialog activity within that call.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(AlertDialogAcrtivity.class.getName(), opened.getComponent().getClassName());
		dialog = Robolectric.buildActivity(AlertDialogAcrtivity.class, opened).setup().get();
		assertEquals("重新登录", ((TextView) dialog.findViewById(R.id.btn_neg)).getText().toString());
		assertEquals("退出", ((TextView) dialog.findViewById(R.id.btn_pos)).getText().toString());
	}

	@Test
	public void exitLogsOutClearsTheTeacherAndOpensLogin() {
		dialog.findViewById(R.id.btn_pos).performClick();

		assertNull(JMessageClient.getMyInfo());
		assertTrue(JPushInterface.isPushStopped(app));
		assertEquals("", PreferencesService.getSetting_Str(app, "USER_TEACHER", ""));
		assertEquals("", PreferencesService.getSetting_Str(app, "KEY_LOGIN_FACILITY", ""));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialog.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void reLoginLogsIntoChatAgainWithTheSamePassword() {
		dialog.findViewById(R.id.btn_neg).performClick();
		// Idling runs whatever the click queued on the main looper, so the chat login and the
		// toast are in place before the asserts.
		ShadowLooper.idleMainLooper();

		assertEquals("1001", JMessageClient.getMyInfo().getUserName());
		assertEquals("重新登录成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isFinishing());
	}
}
