/*
 * Seeds preferences with a stored user and a token pair minted by the test server, then launches
 * StartActivity so that its token login makes a call through HttpRunnme. startWith() must run
 * before the activity is used, because it writes every preference the launch reads. One test gives
 * the refresh token 30 minutes and expects a renewed pair to be saved. The other gives an already
 * expired refresh token and expects the stored pair untouched and LoginActivity started.
 */
package com.obderel.flteacher.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.LoginActivity;
import com.obderel.flteacher.activity.StartActivity;
import com.obderel.flteacher.jwt.JwtUtils;
import com.obderel.flteacher.utils.PreferencesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * HttpRunnme renews the token pair before a call when the refresh token has less than an hour
 * left, driven through the launcher's token login on a later run.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private String access;
	private String refresh;

	@Before
	public void setUp() throws Exception {
		School.server();
	}

	/**
	 * The access token is minted as expired 60 s ago. The refresh token lives for refreshSeconds,
	 * which may be negative to mean already expired. setup() runs create, start and resume.
	 */
	private ActivityController<StartActivity> startWith(long refreshSeconds) throws Exception {
		access = School.server().token("1001", "access", -60);
		refresh = School.server().token("1001", "refresh", refreshSeconds);
		PreferencesService.setSetting_Boo(app, "S", false);
		PreferencesService.setSetting_Str(app, "USER_TEACHER", "{\"FK_USERID\":\"1001\",\"ACCOUNT\":\"zhanglaoshi\"}");
		PreferencesService.setSetting_Str(app, "teacher_user_token", access);
		PreferencesService.setSetting_Str(app, "teacher_user_token_refresh", refresh);
		return Robolectric.buildActivity(StartActivity.class).setup();
	}

	@Test
	public void aRefreshTokenExpiringWithinTheHourIsRenewedBeforeTheTokenLogin() throws Exception {
		// 1800 s is 30 minutes, under the one-hour threshold, so the pair is due for renewal
		// before the call.
		ActivityController<StartActivity> controller = startWith(1800);
		final StartActivity start = controller.get();
		// Advances the main looper one second of virtual time so that delayed launch steps run;
		// the wait below then uses real time for the network call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		School.waitFor(() -> start.findViewById(R.id.rl_post).getVisibility() == View.VISIBLE);
		assertFalse(start.isFinishing());

		String newAccess = PreferencesService.getSetting_Str(app, "teacher_user_token", "");
		String newRefresh = PreferencesService.getSetting_Str(app, "teacher_user_token_refresh", "");
		assertNotEquals(access, newAccess);
		assertTrue(JwtUtils.compareTime(newAccess));
		// The new refresh token must expire more than 24 h (86,400,000 ms) from now, far past the
		// old 30 minutes.
		assertTrue(JwtUtils.getTokenEXPTime(newRefresh) > System.currentTimeMillis() + 24 * 3600 * 1000L);
		controller.destroy();
	}

	@Test
	public void anExpiredRefreshTokenStoresNoNewPairAndEndsInLogin() throws Exception {
		// A refresh token that expired 60 s ago cannot be renewed.
		final StartActivity start = startWith(-60).get();

		School.waitFor(start::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// Both stored tokens keep the values seeded by startWith(), so the failed renewal saved
		// nothing.
		assertEquals(access, PreferencesService.getSetting_Str(app, "teacher_user_token", ""));
		assertEquals(refresh, PreferencesService.getSetting_Str(app, "teacher_user_token_refresh", ""));
	}
}
