/*
 * Drives the login screen and the two SMS password screens through Robolectric by typing into
 * their fields and clicking their buttons, with School.server() called before each test. Every
 * screen built by open is recorded in screens, and closeScreens takes each one down after the
 * test. Server replies arrive asynchronously, so each step polls with School.waitFor instead of
 * asserting straight away. When the login screen asks for the next screen by
 * startActivityForResult, startedForResult reads that request off its shadow and checks it. The
 * test then builds that screen itself and hands a result back to login with receiveResult.
 */
package com.obderel.flteacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.utils.PreferencesService;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Passwords set by SMS from the login screen, against the stand-in school server: the first-login
 * change of the initial password (liulaoshi) and the unlock of an account locked by five wrong
 * passwords (chenlaoshi). The tests run by name: the wrong-code test needs liulaoshi's initial password.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PasswordBySmsTest {

	/**
	 * Phone number the first-login change screen must show prefilled in et_phone; the SMS code for
	 * this number is read back from the server.
	 */
	private static final String LIU_PHONE = "13800000002";
	/**
	 * Password set in test b. The test then checks that the initial password is refused and this
	 * one reaches MainActivity.
	 */
	private static final String LIU_NEW = "Liu2024newpass";
	/**
	 * Controllers of the screens that open built during the current test, so closeScreens can
	 * pause, stop and destroy each one in that lifecycle order.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		School.server();
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
	}

	/**
	 * Builds the screen from the intent and runs setup, so it is created, started and resumed
	 * before it is returned. The controller is recorded for teardown.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Fills account and password, ticks login_cb and clicks login. The click only sends the
	 * request, so callers wait for its effect afterwards.
	 */
	private static void logIn(LoginActivity login, String account, String password) {
		type(login, R.id.et_userName, account);
		type(login, R.id.et_passwd, password);
		((CheckBox) login.findViewById(R.id.login_cb)).setChecked(true);
		login.findViewById(R.id.btn_login).performClick();
	}

	/**
	 * Polls with peek, which leaves the queue alone, until login has started a screen for a
	 * result. It then takes that request off the queue so a later call sees only newer ones, and
	 * checks the target class and request code.
	 */
	private static IntentForResult startedForResult(LoginActivity login, Class<?> screen, int request) throws Exception {
		School.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(request, started.requestCode);
		return started;
	}

	/**
	 * Sends the code and waits for the success toast before asking the server which code it issued
	 * for phone. With rightCode false it types a different six-digit code: 111111 when the real
	 * code is 000000, otherwise 000000. The password goes into both password fields before the
	 * submit click.
	 */
	private static void sendCodeAndFill(Activity screen, String phone, boolean rightCode, String password) throws Exception {
		screen.findViewById(R.id.tv_send_message).performClick();
		School.waitFor(() -> "发送验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
		String code = School.server().smsCode(phone);
		type(screen, R.id.et_check_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
		type(screen, R.id.et_password, password);
		type(screen, R.id.et_repassword, password);
		screen.findViewById(R.id.but_register).performClick();
	}

	/**
	 * Each poll takes one intent off the started-activity queue, so intents that come before the
	 * MainActivity one are dropped on the way.
	 */
	private static void waitForMain(LoginActivity login) throws Exception {
		School.waitFor(() -> {
			Intent next = shadowOf(login).getNextStartedActivity();
			return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void aWrongSmsCodeIsRefusedAndTheInitialPasswordStillLogsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		logIn(login, "liulaoshi", "aaaaaa");
		// Request code 5412 is what login uses for the first-login change screen, here and in test
		// b.
		IntentForResult request = startedForResult(login, ChangePasswordForFistLoginActivity.class, 5412);
		ChangePasswordForFistLoginActivity change = open(ChangePasswordForFistLoginActivity.class, request.intent);

		sendCodeAndFill(change, LIU_PHONE, false, LIU_NEW);
		// The refusal toast arrives with the server's reply, and the change screen must still be
		// open afterwards.
		School.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());

		// Login still has the initial password in its fields, so clicking again must reach the
		// change screen once more. This shows the wrong code changed nothing.
		login.findViewById(R.id.btn_login).performClick();
		startedForResult(login, ChangePasswordForFistLoginActivity.class, 5412);
	}

	@Test
	public void bFirstLoginChangesTheInitialPasswordBySmsAndOnlyTheNewOneLogsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		logIn(login, "liulaoshi", "aaaaaa");
		IntentForResult request = startedForResult(login, ChangePasswordForFistLoginActivity.class, 5412);
		assertTrue(request.intent.hasExtra("user_account"));
		ChangePasswordForFistLoginActivity change = open(ChangePasswordForFistLoginActivity.class, request.intent);
		assertEquals(LIU_PHONE, text(change, R.id.et_phone));

		sendCodeAndFill(change, LIU_PHONE, true, LIU_NEW);
		// The change screen finishes with result code 1. Handing that result back to login must
		// clear login's password field.
		School.waitFor(change::isFinishing);
		assertEquals(1, shadowOf(change).getResultCode());
		shadowOf(login).receiveResult(request.intent, 1, null);
		assertEquals("", text(login, R.id.et_passwd));

		// The initial password is now refused with the wrong-credentials toast, and only LIU_NEW
		// reaches MainActivity.
		logIn(login, "liulaoshi", "aaaaaa");
		School.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, "liulaoshi", LIU_NEW);
		waitForMain(login);
	}

	@Test
	public void cFiveWrongPasswordsLockTheAccountUntilItIsUnlockedBySms() throws Exception {
		// Seeds the stored-account preference under USER_ACCOUNT_TEA before the login screen is
		// built.
		PreferencesService.setSetting_Str(RuntimeEnvironment.getApplication(), "USER_ACCOUNT_TEA",
				"{\"userName\":\"chenlaoshi\",\"passwd\":\"Chen2024school\"}");
		LoginActivity login = open(LoginActivity.class, null);
		// Five wrong passwords, wrong1 to wrong5. Each attempt waits until the login button is
		// clickable again before the next one is made.
		for (int i = 1; i <= 5; i++) {
			logIn(login, "chenlaoshi", "wrong" + i);
			School.waitFor(() -> login.findViewById(R.id.btn_login).isClickable());
		}
		// After the fifth refusal, the latest dialog is the lock popup. Its positive button starts
		// UnLockLoginActivity with request code 555.
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("您的账号因连续5次密码错误已被锁定，请通过手机短信验证码解锁账号并重置密码。",
				((TextView) popup.findViewById(R.id.txt_msg)).getText().toString());
		TextView unlockButton = (TextView) popup.findViewById(R.id.btn_pos);
		assertEquals("解锁账号", unlockButton.getText().toString());
		unlockButton.performClick();
		IntentForResult request = startedForResult(login, UnLockLoginActivity.class, 555);

		UnLockLoginActivity unlock = open(UnLockLoginActivity.class, request.intent);
		// The phone is typed into the unlock screen, and the code is then read for that same
		// number.
		type(unlock, R.id.et_phone, "13800000003");
		sendCodeAndFill(unlock, "13800000003", true, "Chen2025unlocked");
		School.waitFor(unlock::isFinishing);
		// The unlock screen's result is not read. RESULT_CANCELED is handed back, and login must
		// still show the account name with an empty password.
		shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals("chenlaoshi", text(login, R.id.et_userName));
		assertEquals("", text(login, R.id.et_passwd));

		// The password set during the unlock is the one that now reaches MainActivity.
		logIn(login, "chenlaoshi", "Chen2025unlocked");
		waitForMain(login);
	}
}
