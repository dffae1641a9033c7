/*
 * Checks the account-management screen reached from the user center. The password change must
 * reject a wrong old password, return to the login screen, and then accept only the new password.
 * Logging out after the confirm must clear the stored account and tokens, log out of chat, stop
 * push and start the login screen. Each test signs in its own seeded account before opening the
 * screen.
 */
package com.obderel.flteacher.personal_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.LoginActivity;
import com.obderel.flteacher.activity.MainActivity;
import com.obderel.flteacher.personal_center.activity.AccountManageActivity;
import com.obderel.flteacher.personal_center.activity.PasswdSetActivity;
import com.obderel.flteacher.personal_center.activity.UserCenterActivity;
import com.obderel.flteacher.utils.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

/**
 * Account management from the "me" tab: the password change (zhoulaoshi, 14002) and the logout
 * (wulaoshi, 14003).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {

	/**
	 * Application context used to read the stored preferences and the push state.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The caller must have logged in first; this taps the account entry of a fresh user center and
	 * builds the screen it starts.
	 */
	private static AccountManageActivity accountManage() {
		UserCenterActivity me = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		me.findViewById(R.id.rl_account_manage).performClick();
		return School.next(me, AccountManageActivity.class).get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Fills in the fixed account with the given password, ticks the login checkbox each time and
	 * submits.
	 */
	private static void tryLogin(LoginActivity login, String password) {
		type(login, R.id.et_userName, "zhoulaoshi");
		type(login, R.id.et_passwd, password);
		((CheckBox) login.findViewById(R.id.login_cb)).setChecked(true);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void aChangedPasswordLeadsBackToTheLoginWhereOnlyTheNewOneLogsIn() throws Exception {
		School.loginAs("zhoulaoshi", "Zhou2024school");
		AccountManageActivity account = accountManage();
		account.findViewById(R.id.ll_modify_password).performClick();
		final PasswdSetActivity set = School.next(account, PasswdSetActivity.class).get();

		type(set, R.id.et_oldpasswd, "Zhou2023school");
		type(set, R.id.et_newpasswd, "Zhou2025school");
		type(set, R.id.et_confirmpasswd, "Zhou2025school");
		// The toast is asserted without waiting, so a wrong old password must be refused at once,
		// inside the click.
		set.findViewById(R.id.btn_function).performClick();
		assertEquals("原密码输入错误！", ShadowToast.getTextOfLatestToast());
		type(set, R.id.et_oldpasswd, "Zhou2024school");
		set.findViewById(R.id.btn_function).performClick();
		// Success is detected by a started activity; only after that are the toast and the
		// finishing of both screens checked.
		School.waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);

		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(set.isFinishing() && account.isFinishing());
		final LoginActivity login = School.next(set, LoginActivity.class).get();
		// The old password must now fail: the error toast shows and no screen is started.
		tryLogin(login, "Zhou2024school");
		School.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).peekNextStartedActivity());
		tryLogin(login, "Zhou2025school");
		// The new password then logs in and leads to the main screen.
		School.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		School.next(login, MainActivity.class);
	}

	@Test
	public void logoutAfterTheConfirmForgetsTheTeacherAndStopsChatAndPush() throws Exception {
		School.loginAs("wulaoshi", "Wu2024teacher");
		School.chatLogin("14003");
		AccountManageActivity account = accountManage();

		account.findViewById(R.id.tv_exit_account).performClick();
		// Confirms the logout dialog; nothing is awaited after this, so all cleanup checked below
		// must already be done when the click returns.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();

		// Each of the three keys must read back as the empty default.
		for (String key : new String[] {"USER_TEACHER", "teacher_user_token", "teacher_user_token_refresh"}) {
			assertEquals(key, "", PreferencesService.getSetting_Str(app, key, ""));
		}
		assertNull(JMessageClient.getMyInfo());
		assertTrue(JPushInterface.isPushStopped(app));
		// The next started activity must be the login screen, and the account screen must be
		// finishing.
		assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		assertTrue(account.isFinishing());
	}
}
