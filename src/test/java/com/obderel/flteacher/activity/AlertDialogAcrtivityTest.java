package com.obderel.flteacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.obderel.flteacher.R;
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
 * The "logged in on another phone" dialog: exit logs out everywhere and goes to login; re-login
 * logs into chat again with the account LoginPresenter set up.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogAcrtivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private AlertDialogAcrtivity dialog;

	@Before
	public void teacherLoggedInThenKickedOut() {
		PreferencesService.setSetting_Str(app, "USER_TEACHER",
				"{\"FK_USERID\":\"9\",\"NAME\":\"王老师\",\"ACCOUNT\":\"t1\",\"ORGANIZATIONID\":3,\"ORGANIZATIONTYPE\":2}");
		PreferencesService.setSetting_Str(app, "KEY_LOGIN_FACILITY", "{\"ssk\":\"s\"}");
		new LoginPresenter(new ImLogin() {
			public void onSuccess() {
			}

			public void onError(String t) {
			}
		}).longin("9", "aaaaaa");
		ShadowLooper.idleMainLooper();
		dialog = Robolectric.buildActivity(AlertDialogAcrtivity.class).setup().get();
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
	}

	@Test
	public void reLoginLogsIntoChatAgainWithTheSamePassword() {
		JMessageClient.logout();

		dialog.findViewById(R.id.btn_neg).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("9", JMessageClient.getMyInfo().getUserName());
		assertEquals("重新登录成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isFinishing());
	}
}
