/*
 * Exercises the login screen against the School server. tryLogin fills the account, password and
 * terms box and clicks login. The login tests then poll School.waitFor until the effects appear,
 * instead of idling once. Two tests hold the server's monitor while building the screen, so the
 * version check's reply is handled only after setup has finished. One test lowers the server's
 * version to 1 and puts back 2 in a finally block. HttpWMUrl.IP is captured per test instance and
 * restored after each test.
 */
package com.obderel.flteacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.jwt.JwtUtils;
import com.obderel.flteacher.service.FunctionTeaService;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.http.HttpRunnme;
import com.obderel.flteacher.utils.http.HttpWMUrl;
import com.obderel.flteacher.utils.http.OnEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The login screen against the stand-in school server: password login with everything it stores
 * and opens, its refusals and errors, and the update check it makes on opening.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test, so this holds the static IP as it stood before
	 * that test. restoreWmServer writes it back.
	 */
	private final String wmIp = HttpWMUrl.IP;

	@Before
	public void startServer() throws Exception {
		School.server();
	}

	@After
	public void restoreWmServer() {
		HttpWMUrl.IP = wmIp;
	}

	/**
	 * All three inputs are set before every click, so each call fully replaces the previous one's
	 * values. This matters when one activity is reused across calls.
	 */
	private static void tryLogin(LoginActivity login, String account, String password, boolean terms) {
		((EditText) login.findViewById(R.id.et_userName)).setText(account);
		((EditText) login.findViewById(R.id.et_passwd)).setText(password);
		((CheckBox) login.findViewById(R.id.login_cb)).setChecked(terms);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void aTeacherLogsInAndTheAppStoresTheLoginThenOpensMain() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tryLogin(login, "zhanglaoshi", "Zhang12345678", true);
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions must hold: a started activity and KEY_ISTEACHER_TEA true. That
				// way the stored values read below are in place once the wait ends.
				return shadowOf(login).peekNextStartedActivity() != null
						&& PreferencesService.getSetting_Boo(app, "KEY_ISTEACHER_TEA", false);
			}
		});

		String token = PreferencesService.getSetting_Str(app, "teacher_user_token", "");
		String refresh = PreferencesService.getSetting_Str(app, "teacher_user_token_refresh", "");
		// The access and refresh tokens must differ, and the access token's expiry as read by
		// JwtUtils must lie after the current time.
		assertNotEquals(token, refresh);
		assertTrue(JwtUtils.getTokenEXPTime(token) > System.currentTimeMillis());
		assertTrue(JwtUtils.compareTime(refresh) && !refresh.isEmpty());
		Gson gson = new Gson();
		TeacherBean teacher = gson.fromJson(PreferencesService.getSetting_Str(app, "USER_TEACHER", ""), TeacherBean.class);
		assertEquals("1001", String.valueOf(teacher.getFK_USERID()));
		assertEquals("zhanglaoshi", teacher.getACCOUNT());
		List<TeacherClassRoleInfo> roles = gson.fromJson(PreferencesService.getSetting_Str(app, "TEACHER_CLASS_ROLE", ""),
				new TypeToken<List<TeacherClassRoleInfo>>() { }.getType());
		// The stored class roles decode as a JSON list. The server gives two, in order, for
		// classes 101 and 102.
		assertEquals(2, roles.size());
		assertEquals(101, roles.get(0).getFK_CLASSID());
		assertEquals(102, roles.get(1).getFK_CLASSID());
		assertTrue(PreferencesService.getSetting_Str(app, "KEY_LOGIN_FACILITY", "").contains("\"ssk\""));
		assertTrue(PreferencesService.getSetting_Str(app, "KEY_USER_INFOR_DATA", "").contains("\"account\":\"zhanglaoshi\""));

		// The service intent is read from the application's queue and the activity intent from the
		// login screen's own queue, so the two checks don't consume each other's entries.
		assertEquals(FunctionTeaService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndFreesTheButton() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		final Button button = (Button) login.findViewById(R.id.btn_login);
		tryLogin(login, "zhanglaoshi", "Wrong12345678", true);
		// Right after the click, before any reply is handled, the button is not clickable. Its
		// becoming clickable again is the signal the wait below uses.
		assertFalse(button.isClickable());
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.isClickable();
			}
		});

		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("登录", button.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void anEmptyAccountOrPasswordOrUntickedTermsIsRefusedBeforeAnyRequest() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button button = (Button) login.findViewById(R.id.btn_login);
		// Each row is account, password, terms flag and expected toast. Because one activity
		// serves all three rows, each row also checks that the button is left clickable with its
		// label.
		String[][] cases = {{"", "Zhang12345678", "true", "请输入账号"}, {"zhanglaoshi", "", "true", "请输入密码"},
				{"zhanglaoshi", "Zhang12345678", "false", "请阅读服务条款后,点击同意勾选框"}};
		for (String[] c : cases) {
			tryLogin(login, c[0], c[1], Boolean.parseBoolean(c[2]));
			// One idle is enough for the refusal toast, since these checks make no request.
			ShadowLooper.idleMainLooper();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertTrue(button.isClickable());
			assertEquals("登录", button.getText().toString());
		}
		// None of the three refusals started an activity or a service.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aNewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
		// setup() idles the looper between lifecycle steps, where a device handles the reply only after
		// onResume: the server (its handle is synchronized) answers once the screen is up.
		synchronized (School.server()) {
			Robolectric.buildActivity(LoginActivity.class).setup();
		}
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The title carries the version text that the server's offer supplies.
		assertEquals("软件更新(V1.1)", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("1.修复已知问题\n2.优化登录和首页体验", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
	}

	@Test
	public void theAppsOwnVersionOnTheServerShowsNoDialog() throws Exception {
		// The test name ties version 1 to the app's own version. The finally block puts back 2,
		// the value the update-dialog test expects to find.
		School.server().setVersion(1);
		try {
			final boolean[] answered = {false};
			synchronized (School.server()) {
				final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
				// Inside the lock, before the server can answer, the listener on BaseActivity's
				// private runnme field is replaced. The new one forwards every reply to the
				// activity and records when request id 1 has ended.
				Field runnme = BaseActivity.class.getDeclaredField("runnme");
				runnme.setAccessible(true);
				((HttpRunnme) runnme.get(login)).setOnEventListener(new OnEventListener() {
					public void onEventRunEnd(int id, String reply) {
						login.onEventRunEnd(id, reply);
						answered[0] |= id == 1;
					}

					public void onExceptionEolor(int id, String reply) {
						login.onExceptionEolor(id, reply);
					}
				});
			}
			// Only after request id 1 has been handled does an absent dialog show that none was
			// opened; checking earlier would pass trivially.
			School.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return answered[0];
				}
			});

			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			School.server().setVersion(2);
		}
	}
}
