/*
 * Builds StartActivity under different stored states and checks where it leads. Without the
 * first-run flag "S" it shows the guide. With "S" set to false it shows the poster, then forwards
 * to MainActivity or LoginActivity depending on the stored login. Preferences are set, or
 * School.loggedIn is called, before the screen is built. The main looper is advanced for the
 * launcher's timed steps, and server replies are polled with School.waitFor. posterShown is also
 * used by WebViewForPostDetailsActivityTest.
 */
package com.obderel.flteacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.http.HttpWMUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The launcher against the stand-in school server: the guide on a first run, else the token
 * login, the start poster and the way on to the main screen or the login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * Teacher record in the JSON form the app keeps under USER_TEACHER. Its FK_USERID matches the
	 * id passed to School.loggedIn and to the tokens.
	 */
	private static final String TEACHER = "{\"FK_USERID\":\"1001\",\"ACCOUNT\":\"zhanglaoshi\",\"NAME\":\"张伟\","
			+ "\"ORGANIZATIONID\":1001,\"ORGANIZATIONTYPE\":1,\"USERTYPE\":1}";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Captured when the test object is made, before a login can overwrite the static HttpWMUrl.IP.
	 * tearDown puts it back.
	 */
	private final String wmIp = HttpWMUrl.IP;

	@Before
	public void setUp() throws Exception {
		School.server();
	}

	@After
	public void tearDown() {
		HttpWMUrl.IP = wmIp;
	}

	/** A later run ("S" false): the launcher once the poster shows (its image loaded from the server). */
	static StartActivity posterShown(Application app) throws Exception {
		PreferencesService.setSetting_Boo(app, "S", false);
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Runs main-looper tasks posted within the next second, then polls until the poster layout
		// is visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		School.waitFor(() -> start.findViewById(R.id.rl_post).getVisibility() == View.VISIBLE);
		// Reads the poster back as a bitmap; the 64 by 96 size shows that an image was decoded and
		// set.
		Bitmap image = ((BitmapDrawable) ((ImageView) start.findViewById(R.id.iv_post)).getDrawable()).getBitmap();
		assertEquals(64, image.getWidth());
		assertEquals(96, image.getHeight());
		return start;
	}

	@Test
	public void aFirstRunShowsTheThreePageGuideWhoseLastPageOpensLogin() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ViewPager pager = start.findViewById(R.id.strat_vp);
		// Runs the launcher's main-looper tasks posted within 1.5 seconds before the guide's state
		// is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.GONE, start.findViewById(R.id.frame_layout_logo_iv).getVisibility());
		assertEquals(3, pager.getAdapter().getCount());

		// Moves to the last page without animation. Pages are then told apart by the drawable they
		// were created from, so the click lands on the third page whatever the pager's child
		// order.
		pager.setCurrentItem(2, false);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			if (shadowOf(page.getDrawable()).getCreatedFromResId() == R.drawable.strat_pager_three) {
				page.performClick();
			}
		}
		assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void aStoredLoginPassesThePosterToTheMainScreenWithPermissionsAndWmAddressStored() throws Exception {
		// A stored login, so the poster leads to the main screen.
		School.loggedIn("1001", TEACHER);
		final StartActivity start = posterShown(app);

		start.findViewById(R.id.tv_skip_post).performClick();
		// The wait covers both the finish and the rights preference, so the preference assertions
		// below do not run before that reply is stored.
		School.waitFor(() -> start.isFinishing()
				&& !PreferencesService.getSetting_Str(app, "KEY_AUTHORITY_MANAGEMENT", "").isEmpty());
		Intent main = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(PreferencesService.getSetting_Str(app, "KEY_AUTHORITY_MANAGEMENT", "").contains("4201"));
		assertTrue(PreferencesService.getSetting_Str(app, "KEY_GET_GRADUATION_AND_URL?userId=1001", "")
				.contains("\"WMOPENED\":1"));
		// The WM address is built from the flteacher.server system property plus the /wm path.
		assertEquals("http://" + System.getProperty("flteacher.server") + "/wm", HttpWMUrl.IP);
	}

	@Test
	public void withoutTokenOrTeacherThePosterCountsDownToLogin() throws Exception {
		// With no token or teacher stored, the poster is left alone until the launcher finishes on
		// its own and opens login.
		final StartActivity start = posterShown(app);

		School.waitFor(start::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anExpiredAccessTokenIsRefusedAndOpensLogin() throws Exception {
		PreferencesService.setSetting_Boo(app, "S", false);
		PreferencesService.setSetting_Str(app, "USER_TEACHER", TEACHER);
		// The last argument looks like a lifetime in seconds: -60 gives an already expired access
		// token, and 86400 gives a refresh token valid for a day.
		PreferencesService.setSetting_Str(app, "teacher_user_token", School.server().token("1001", "access", -60));
		PreferencesService.setSetting_Str(app, "teacher_user_token_refresh", School.server().token("1001", "refresh", 86400));
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

		School.waitFor(start::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// Login is the only screen started, and the poster layout never became visible.
		assertNull(shadowOf(start).getNextStartedActivity());
		assertEquals("认证过期，需要重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, start.findViewById(R.id.rl_post).getVisibility());
	}
}
