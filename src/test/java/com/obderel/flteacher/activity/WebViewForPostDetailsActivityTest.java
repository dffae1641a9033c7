/*
 * Reaches the poster page the way the app does: from StartActivity's poster through
 * StartActivityTest.posterShown, or from HomeActivity's banner. The page is built from the intent
 * the opener started, and that intent carries a from value of 1 or 2. Each test reads the server's
 * click count for that from value before opening the page and waits for it to grow by one. The
 * close button leads to MainActivity or LoginActivity when the page came from the launcher,
 * depending on the login, and starts nothing when it came from home.
 */
package com.obderel.flteacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.utils.PreferencesService;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A poster's page: opened from the start poster or the home banner, counted by the server, its
 * pictures opened big, and closed on to where the app goes next.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewForPostDetailsActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		School.server();
	}

	/** The poster page that opener started (from 1: start, 2: home). */
	private static WebViewForPostDetailsActivity opened(Activity opener, int from) {
		// Takes the next started intent off the opener's queue and checks its target and its from
		// extra (0 when missing) before building the page from it.
		Intent open = shadowOf(opener).getNextStartedActivity();
		assertEquals(WebViewForPostDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(from, open.getIntExtra("from", 0));
		return Robolectric.buildActivity(WebViewForPostDetailsActivity.class, open).setup().get();
	}

	private static String started(Activity screen) {
		// Consumes the next started intent and returns the class name it targets.
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theStartPosterIsCountedAndClosesOnToTheMainScreen() throws Exception {
		School.loggedIn("1001", MainActivityTest.ZHANGLAOSHI);
		// The count is read before the page opens, so the wait compares an increase of one rather
		// than an absolute value.
		final int clicks = School.server().clicks(1);
		StartActivity start = StartActivityTest.posterShown(app);
		start.findViewById(R.id.iv_post).performClick();
		// Clicking the poster finishes the launcher at once.
		assertTrue(start.isFinishing());

		WebViewForPostDetailsActivity poster = opened(start, 1);
		assertEquals("广告", ((TextView) poster.findViewById(R.id.title_centre_tv)).getText().toString());
		// The page loads poster.html from the School host.
		assertEquals(School.host() + "/files/poster.html",
				shadowOf((WebView) poster.findViewById(R.id.web_view)).getLastLoadedUrl());
		School.waitFor(() -> School.server().clicks(1) == clicks + 1);

		poster.findViewById(R.id.tv_close).performClick();
		assertEquals(MainActivity.class.getName(), started(poster));
		assertTrue(poster.isFinishing());
	}

	@Test
	public void theHomeBannerOpensItsPagePicturesBigAndClosesBackHome() throws Exception {
		School.withRights("1001", MainActivityTest.ZHANGLAOSHI);
		// Snapshot of the rights before the banner is counted, for the comparison below.
		String rights = PreferencesService.getSetting_Str(app, "KEY_AUTHORITY_MANAGEMENT", "");
		final int clicks = School.server().clicks(2);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		School.waitFor(() -> home.findViewById(R.id.iv_poster).isShown());
		home.findViewById(R.id.iv_poster).performClick();

		WebViewForPostDetailsActivity banner = opened(home, 2);
		assertEquals("教育动态", ((TextView) banner.findViewById(R.id.title_centre_tv)).getText().toString());
		School.waitFor(() -> School.server().clicks(2) == clicks + 1);
		// Lets the count's reply run before the rights are compared.
		School.settle();
		// the count's reply leaves the teacher's rights as they were, and the next screen opens
		assertEquals(rights, PreferencesService.getSetting_Str(app, "KEY_AUTHORITY_MANAGEMENT", ""));
		Robolectric.buildActivity(HomeActivity.class).setup();
		// the page's script for a tapped picture: all the page's pictures and the tapped one
		Object page = shadowOf((WebView) banner.findViewById(R.id.web_view)).getJavascriptInterface("imagelistner");
		// openImage is looked up on the object's runtime class and made accessible, so the call
		// also works when that class itself is not public.
		Method openImage = page.getClass().getMethod("openImage", String.class, String.class);
		openImage.setAccessible(true);
		String a = School.host() + "/files/poster.png", b = School.host() + "/files/banner.png";
		// With the list "a,b" and b tapped, the viewer must get the list [a, b] and position 1.
		openImage.invoke(page, a + "," + b, b);
		Intent big = shadowOf(banner).getNextStartedActivity();
		assertEquals(LookBigPictureActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(Arrays.asList(a, b), big.getSerializableExtra(BaseActivity.PHOTO_LIST_KEY));
		assertEquals(1, big.getIntExtra(BaseActivity.POSITION_KEY, -1));

		banner.findViewById(R.id.tv_close).performClick();
		assertTrue(banner.isFinishing());
		// Opened from home, the close button only finishes the page.
		assertNull(shadowOf(banner).getNextStartedActivity());
	}

	@Test
	public void withNobodyLoggedInTheStartPosterClosesOnToLogin() throws Exception {
		// Nobody is logged in here, so closing the page leads to login.
		StartActivity start = StartActivityTest.posterShown(app);
		start.findViewById(R.id.iv_post).performClick();

		WebViewForPostDetailsActivity poster = opened(start, 1);
		poster.findViewById(R.id.tv_close).performClick();
		assertEquals(LoginActivity.class.getName(), started(poster));
	}
}
