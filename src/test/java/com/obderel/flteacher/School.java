package com.obderel.flteacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.utils.PreferencesService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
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
		Application app = RuntimeEnvironment.getApplication();
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("flteacher.server")
				+ "/api/GetAllFunction").openConnection();
		c.setRequestProperty("Authorization", PreferencesService.getSetting_Str(app, "teacher_user_token", ""));
		c.setDoOutput(true);
		c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			PreferencesService.setSetting_Str(app, "KEY_AUTHORITY_MANAGEMENT", in.useDelimiter("\\A").next());
		}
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

	/** Pulls a pull-to-refresh list down (true) or up (false), as the finger does: its listener is told. */
	@SuppressWarnings("unchecked")
	public static void pull(PullToRefreshBase<?> list, boolean down) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<View> listener = (PullToRefreshBase.OnRefreshListener2<View>) f.get(list);
		if (down) {
			listener.onPullDownToRefresh((PullToRefreshBase<View>) list);
		} else {
			listener.onPullUpToRefresh((PullToRefreshBase<View>) list);
		}
	}

	/** What the server's OA side (/oa + path and query) answers the teacher userId now. */
	public static JsonObject oa(String userId, String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("flteacher.server") + "/oa"
				+ path).openConnection();
		c.setRequestProperty("Authorization", server().token(userId, "access", 600));
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}

	/** The text of the view id in each row of a list (the rows of a pull-to-refresh list's adapter). */
	public static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View text = list.getAdapter().getView(i, null, list).findViewById(id);
			if (text instanceof TextView) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	/** The row of a list whose view id shows text. */
	public static View row(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) instanceof TextView && text.equals(((TextView) row.findViewById(id)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(text + " is not listed");
	}

	/** The view the popup window shown last holds. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Picks the entry label of the drop-down list (OAPopWindow) the screen shows last. */
	public static void popupPick(String label) {
		ListView list = (ListView) popup().findViewById(R.id.oa_pop_title_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(label + " is not offered");
	}
}
