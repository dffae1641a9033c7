package com.obderel.flteacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderel.flteacher.activity.MainActivity;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.utils.PreferencesService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

/**
 * The stand-in school server for the tests, started once where the build points the app
 * (flteacher.server), and what the tests share around it.
 */
public final class School {

	private static SchoolServer server;

	public static synchronized SchoolServer server() throws IOException {
		if (server == null) {
			String address = System.getProperty("flteacher.server");
			server = SchoolServer.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)),
					new File("stubs/server/seed.json"));
		}
		return server;
	}

	/** Idles the main looper until the condition holds: the app's HTTP replies come from other threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in 5 s");
			}
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The state a finished login leaves: the teacher and a fresh token pair from the server. */
	public static void loggedIn(String userId, String teacherJson) throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		PreferencesService.setSetting_Str(app, "USER_TEACHER", teacherJson);
		PreferencesService.setSetting_Str(app, "teacher_user_token", server().token(userId, "access", 7200));
		PreferencesService.setSetting_Str(app, "teacher_user_token_refresh", server().token(userId, "refresh", 86400));
	}

	/** loggedIn, with the teacher's rights (the server's GetAllFunction reply) kept where the login keeps them. */
	public static void withRights(String userId, String teacherJson) throws IOException {
		loggedIn(userId, teacherJson);
		PreferencesService.setSetting_Str(RuntimeEnvironment.getApplication(), "KEY_AUTHORITY_MANAGEMENT",
				api("GetAllFunction"));
	}

	/** Opens the home screen, taps its menu entry named name and answers the screen that starts. */
	public static Intent homeMenu(String name) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ViewGroup menu = (ViewGroup) home.findViewById(R.id.gv_main_menu);
		waitFor(() -> menu.getChildCount() > 1);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (name.equals(((TextView) menu.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
				menu.getChildAt(i).performClick();
			}
		}
		return shadowOf(home).getNextStartedActivity();
	}

	/** Taps a tab of the main screen and opens the screen it shows (its content intent). */
	public static <T extends Activity> T openTab(MainActivity main, int radioButton, Class<T> screen) {
		main.findViewById(radioButton).performClick();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(screen.getName(), tab.getComponent().getClassName());
		return Robolectric.buildActivity(screen, tab).setup().get();
	}

	/** "http://host:port" of the server, as the app addresses it. */
	public static String host() {
		return "http://" + System.getProperty("flteacher.server");
	}

	/** The page (or reply) at url, fetched as a web page does: a GET, or a POST of the urlencoded form. */
	public static String fetch(String url, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		return read(c);
	}

	/** The server's reply to the school API call name (an empty body) with the logged-in teacher's token. */
	public static String api(String name) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(host() + "/api/" + name).openConnection();
		c.setRequestProperty("Authorization",
				PreferencesService.getSetting_Str(RuntimeEnvironment.getApplication(), "teacher_user_token", ""));
		c.setDoOutput(true);
		c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
		return read(c);
	}

	private static String read(HttpURLConnection c) throws IOException {
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}
}
