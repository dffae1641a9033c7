package com.obderel.flteacher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obderel.flteacher.utils.PreferencesService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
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

	/**
	 * loggedIn, and the resource (WM) side as the login leaves it: the school's GetGraduationAndUrl
	 * reply (the WM address and what it opens) and a WM session signed in as the teacher.
	 */
	public static void wmLoggedIn(String userId, String teacherJson) throws IOException {
		loggedIn(userId, teacherJson);
		Application app = RuntimeEnvironment.getApplication();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + "/api/GetGraduationAndUrl").openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Authorization", PreferencesService.getSetting_Str(app, "teacher_user_token", ""));
		c.setDoOutput(true);
		c.getOutputStream().close();
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		PreferencesService.setSetting_Str(app, "KEY_GET_GRADUATION_AND_URL?userId=" + userId, in.next());
		in.close();
		PreferencesService.setSetting_Str(app, "KEY_LOGIN_FACILITY", "{\"status\":0,\"ssk\":\"" + server().wmSession(userId) + "\"}");
	}

	/** The screen that from started last, built with its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}
}
