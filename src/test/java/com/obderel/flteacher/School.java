package com.obderel.flteacher;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obderel.flteacher.utils.PreferencesService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
	 * The state LoginActivity leaves for a teacher of the seed, all from the server: the teacher and
	 * its tokens, its class roles (TEACHER_CLASS_ROLE), its functions (KEY_AUTHORITY_MANAGEMENT) and
	 * the school's WM settings.
	 */
	public static void signedIn(String userId) throws IOException {
		loggedIn(userId, call(userId, "Login", "{}").getAsJsonObject("response").get("teacher").toString());
		Application app = RuntimeEnvironment.getApplication();
		PreferencesService.setSetting_Str(app, "TEACHER_CLASS_ROLE",
				call(userId, "TeacherClassRole", "{}").get("response").toString());
		PreferencesService.setSetting_Str(app, "KEY_AUTHORITY_MANAGEMENT", call(userId, "GetAllFunction", "{}").toString());
		PreferencesService.setSetting_Str(app, "KEY_GET_GRADUATION_AND_URL?userId=" + userId,
				call(userId, "GetGraduationAndUrl", "{}").toString());
	}

	/** One school API call (POST /api/name with a JSON body) as the teacher userId: what the server now holds. */
	public static JsonObject call(String userId, String name, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + "/api/" + name)
				.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Authorization", server().token(userId, "access", 600));
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes(StandardCharsets.UTF_8));
		out.close();
		return JsonParser.parseString(get(c)).getAsJsonObject();
	}

	/** The body of a GET of url (a page or file the server serves), failing on any status but 200. */
	public static String fetch(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (c.getResponseCode() != 200) {
			throw new AssertionError(url + " answered " + c.getResponseCode());
		}
		return get(c);
	}

	private static String get(HttpURLConnection c) throws IOException {
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** One touch event of action on view, at the middle of its child at (a finger on a grid's tile). */
	public static void touch(View view, int action, View at) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f,
				at.getTop() + at.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
