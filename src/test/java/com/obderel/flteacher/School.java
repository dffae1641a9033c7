package com.obderel.flteacher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.obderel.flteacher.utils.PreferencesService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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

	/** The text of a TextView of a screen. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity screen, int list) {
		View v = screen.findViewById(list);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The texts of one view of each row that a list shows. */
	public static List<String> texts(Activity screen, int list, int view) {
		ListView lv = list(screen, list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; lv != null && i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(view);
			if (t != null) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	/** The row of a list whose view shows text, or null. */
	public static View row(Activity screen, int list, int view, String text) {
		ListView lv = list(screen, list);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(view);
			if (t != null && t.getText().toString().equals(text)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps the row of a list whose view shows text, once it shows. */
	public static void tapRow(final Activity screen, final int list, final int view, final String text) throws Exception {
		waitFor(() -> row(screen, list, view, text) != null);
		View row = row(screen, list, view, text);
		ListView lv = (ListView) row.getParent();
		lv.performItemClick(row, lv.getPositionForView(row), 0);
	}

	/**
	 * Waits until every request the app sent (xUtils 2 and 3 pools) has answered and its callback
	 * has run, so that no reply lands in the next test.
	 */
	public static void settle() throws Exception {
		for (Class<?> c : new Class<?>[] { com.lidroid.xutils.HttpUtils.class, org.xutils.http.HttpManager.class }) {
			Field f = c.getDeclaredField("POOL");
			f.setAccessible(true);
			final ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
			waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		}
		ShadowLooper.idleMainLooper();
	}
}
