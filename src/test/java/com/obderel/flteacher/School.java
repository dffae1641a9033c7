package com.obderel.flteacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.activity.MainActivity;
import com.obderel.flteacher.jgim.IMContent;
import com.obderel.flteacher.service.FunctionTeaService;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.utils.MD5Utils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.d.k;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

/**
 * The stand-in school server for the tests, started once where the build points the app
 * (flteacher.server), and what the tests share around it.
 */
public final class School {

	private static SchoolServer server;

	/** Where the app's own code and the code that does its work on other threads (requests, image loads) live. */
	private static final String[] APP_CODE = { "com.obderel.", "org.xutils.", "com.lidroid.", "net.tsz.", "com.nostra13." };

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

	/** zhanglaoshi (1001) logged in: head teacher (ROLECODE 2) of class 101, subject teacher of 102. */
	public static void zhangLoggedIn() throws IOException {
		loggedIn("1001", "{\"FK_USERID\":\"1001\",\"NAME\":\"张伟\",\"ACCOUNT\":\"zhanglaoshi\",\"GENDER\":1}");
	}

	/** What a view shows: its text and its children's, an adapter view's rows all made. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				sb.append(texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Waits until the view shows text (the server's reply has come in). */
	public static void waitForText(final View v, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(v).contains(text);
			}
		});
	}

	/** Taps item which (from 1) of the action sheet that shows now. */
	public static void sheetItem(int which) {
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ViewGroup) sheet.findViewById(R.id.core2_sheet_content)).getChildAt(which - 1).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Answers the photo picker that screen opened last with count new image files, as the picker returns them. */
	public static void pickPhotos(Activity screen, int count) throws IOException {
		Intent picker = shadowOf(screen).getNextStartedActivity();
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			File photo = File.createTempFile("photo", ".png");
			Files.copy(new File("stubs/server/files/photo" + (i % 3 + 1) + ".png").toPath(), photo.toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			paths.add(photo.getPath());
		}
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("list", paths));
	}

	/** A row of the list (made by its adapter) that shows text. */
	public static View row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Praises the post that a class-circle row shows, then comments on it: waits for the praise and for the points tip. */
	public static void praiseAndComment(View row, String praised, String comment) throws Exception {
		row.findViewById(R.id.zahnButton).performClick();
		waitForText(row, praised);
		row.findViewById(R.id.commentButton).performClick();
		PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) input.getContentView().findViewById(R.id.commentText)).setText(comment);
		input.getContentView().findViewById(R.id.sendComment).performClick();
		waitForTip();
	}

	/** Waits until the latest toast reads text. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for the points tip that an action earning points shows, and answers it. */
	public static Dialog waitForTip() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof GetIntegralTipDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** loggedIn, with the teacher's rights (the server's GetAllFunction reply) kept where the login keeps them. */
	public static void withRights(String userId, String teacherJson) throws IOException {
		loggedIn(userId, teacherJson);
		PreferencesService.setSetting_Str(RuntimeEnvironment.getApplication(), "KEY_AUTHORITY_MANAGEMENT",
				api("GetAllFunction"));
	}

	/**
	 * Opens the home screen, taps its menu entry named name, in the main grid or the static one, and
	 * answers the screen that starts.
	 */
	public static Intent homeMenu(String name) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ViewGroup menu = (ViewGroup) home.findViewById(R.id.gv_main_menu);
		final ViewGroup statics = (ViewGroup) home.findViewById(R.id.gv_static_menu);
		waitFor(() -> menu.getChildCount() > 1 && statics.getChildCount() > 0);
		for (ViewGroup grid : new ViewGroup[] { menu, statics }) {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
					grid.getChildAt(i).performClick();
				}
			}
		}
		Intent started = shadowOf(home).getNextStartedActivity();
		if (started == null) {
			throw new AssertionError("the home menu's " + name + " opened nothing");
		}
		return started;
	}

	/**
	 * Logs account in at the server (Login, as LoginActivity sends it) and stores what LoginActivity
	 * keeps: the teacher with the typed password, and the tokens. Answers the teacher as the server
	 * holds it.
	 */
	public static JsonObject loginAs(String account, String password) throws IOException {
		server();
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("flteacher.server")
				+ "/api/Login").openConnection();
		c.setDoOutput(true);
		JsonObject body = new JsonObject();
		body.addProperty("UserName", account);
		body.addProperty("PassWord", MD5Utils.getMD5(password).toUpperCase());
		body.addProperty("UserType", "1");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		JsonObject r = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
				.getAsJsonObject().getAsJsonObject("response");
		JsonObject teacher = r.getAsJsonObject("teacher");
		teacher.addProperty("PASSWROD", password);
		Application app = RuntimeEnvironment.getApplication();
		PreferencesService.setSetting_Str(app, "USER_TEACHER", teacher.toString());
		PreferencesService.setSetting_Str(app, "teacher_user_token", r.get("token").getAsString());
		PreferencesService.setSetting_Str(app, "teacher_user_token_refresh", r.get("refreshToken").getAsString());
		return teacher;
	}

	/** The screen that from started last, checked to be screen, built and shown. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(screen.getSimpleName() + " was not started, but " + intent);
		}
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The width of the bitmap an image view shows (once loaded; a placeholder stands in before), or 0. */
	public static int imageWidth(Activity screen, int id) {
		ImageView view = (ImageView) screen.findViewById(id);
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	/** The chat login FunctionTeaService makes for the teacher (LoginPresenter's password). */
	public static void chatLogin(String userId) {
		JMessageClient.login(userId, MD5Utils.getMD5("aaaaaa").toUpperCase(), new BasicCallback() {
			@Override
			public void gotResult(int code, String desc) {
				if (code != 0) {
					throw new AssertionError(desc);
				}
			}
		});
		ShadowLooper.idleMainLooper();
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

	/** liulaoshi (1002) as a finished login stores her. */
	public static final String LIULAOSHI = "{\"ORGANIZATIONID\":1001,\"ORGANIZATIONNAME\":\"示范实验小学\",\"ORGANIZATIONTYPE\":1,"
			+ "\"FK_USERID\":\"1002\",\"ACCOUNT\":\"liulaoshi\",\"NAME\":\"刘芳\",\"GENDER\":0,\"USERTYPE\":1}";

	/** The parents' chat app key: parents are chat users of the parents' app. */
	public static final String PARENTS = IMContent.Parent_appkye;

	/** Logged in as loggedIn leaves it, then into chat by FunctionTeaService, as the app does at start. */
	public static void chatLoggedIn(String userId, String teacherJson) throws Exception {
		loggedIn(userId, teacherJson);
		final FunctionTeaService service = Robolectric.buildService(FunctionTeaService.class).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	/**
	 * The client of user (of appKey) sends text through the chat stand-in: to the user to of this
	 * app (a String), or to the group to (a Long).
	 */
	public static void chatText(String user, String appKey, final Object to, final String text) {
		k.a().as(user, appKey, () -> JMessageClient.sendMessage((to instanceof Long
				? Conversation.createGroupConversation((Long) to) : Conversation.createSingleConversation((String) to))
				.createSendMessage(new TextContent(text))));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The state LoginActivity leaves for a teacher of the seed, all from the server: the teacher, its
	 * tokens and rights (withRights), its class roles (TEACHER_CLASS_ROLE) and the school's WM settings.
	 */
	public static void signedIn(String userId) throws IOException {
		withRights(userId, call(userId, "Login", "{}").getAsJsonObject("response").get("teacher").toString());
		Application app = RuntimeEnvironment.getApplication();
		PreferencesService.setSetting_Str(app, "TEACHER_CLASS_ROLE",
				JsonParser.parseString(api("TeacherClassRole")).getAsJsonObject().get("response").toString());
		PreferencesService.setSetting_Str(app, "KEY_GET_GRADUATION_AND_URL?userId=" + userId, api("GetGraduationAndUrl"));
	}

	/** One school API call (a JSON body) as the teacher userId: what the server now holds. */
	public static JsonObject call(String userId, String name, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(host() + "/api/" + name).openConnection();
		c.setRequestProperty("Authorization", server().token(userId, "access", 600));
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return JsonParser.parseString(read(c)).getAsJsonObject();
	}

	/** One touch event of action on view, at the middle of its child at (a finger on a grid's tile). */
	public static void touch(View view, int action, View at) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f,
				at.getTop() + at.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * signedIn, in a school without the resource server (no WM settings): homework is then the
	 * school's own (WorkManagementFranmetActivity, not JobActivity).
	 */
	public static void signedInWithoutWm(String userId) throws IOException {
		signedIn(userId);
		PreferencesService.removeSetting(RuntimeEnvironment.getApplication(), "KEY_GET_GRADUATION_AND_URL?userId=" + userId);
	}

	/** The text of view id in each row of a list, as its adapter shows them now. */
	public static List<String> rows(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			View v = row == null ? null : row.findViewById(id);
			if (v instanceof TextView) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/** The position in a list of the row (as its adapter makes it now) whose view id shows text. */
	public static int position(AdapterView<?> list, int id, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row != null && row.findViewById(id) != null && find(row.findViewById(id), text) != null) {
				return i;
			}
		}
		throw new AssertionError("no row shows \"" + text + "\"");
	}

	/** The row of a list whose view id shows text. */
	public static View row(AdapterView<?> list, int id, String text) {
		return list.getAdapter().getView(position(list, id, text), null, list);
	}

	/** Taps the row of a list whose view id shows text. */
	public static void tapRow(AdapterView<?> list, int id, String text) {
		int i = position(list, id, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/** The first view under root showing exactly text, or null. */
	public static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Taps what shows text in the dialog on top (an action sheet's item, an alert's button). */
	public static void tapInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View v = find(dialog.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in the dialog");
		}
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits until a row of a list shows text in its view id. */
	public static void waitForRow(final AdapterView<?> list, final int id, final String text) throws Exception {
		waitFor(() -> rows(list, id).contains(text));
	}

	/** The text of a TextView of a screen. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Records a voice note in the recording dialog on top (MultimediaDialog) and keeps it. */
	public static void recordVoiceNote() throws Exception {
		Dialog recorder = ShadowDialog.getLatestDialog();
		recorder.findViewById(R.id.record_iv).performClick();
		// stopping is allowed after 500 ms; a note under 1.5 s (of the wall clock) is dropped
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Thread.sleep(1600);
		recorder.findViewById(R.id.record_iv).performClick();
		View ok = recorder.findViewById(R.id.record_tv_ok);
		// the host's recorder writes no sound: the file it recorded to gets the start of one
		Files.write(new File((String) ok.getTag()).toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ' });
		ok.performClick();
	}

	/**
	 * Taps a date field and sets, as the teacher does, tomorrow in the date picker it opens and
	 * hour:minute in the time picker that follows. Answers what was picked, as "yyyy-MM-dd HH:mm".
	 */
	public static String pickTomorrow(View field, int hour, int minute) {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, hour);
		tomorrow.set(Calendar.MINUTE, minute);
		field.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tomorrow.getTime());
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
		HttpURLConnection c = (HttpURLConnection) new URL(host() + "/oa" + path).openConnection();
		c.setRequestProperty("Authorization", server().token(userId, "access", 600));
		return JsonParser.parseString(read(c)).getAsJsonObject();
	}

	/** The row whose key is value of a list the OA side answers (its data, or data.data), or null. */
	public static JsonObject oaRow(String userId, String path, String key, String value) throws IOException {
		JsonElement data = oa(userId, path).get("data");
		for (JsonElement row : data.isJsonArray() ? data.getAsJsonArray() : data.getAsJsonObject().getAsJsonArray("data")) {
			if (value.equals(row.getAsJsonObject().get(key).getAsString())) {
				return row.getAsJsonObject();
			}
		}
		return null;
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

	/** The intent of the screen that from starts next (once the app's reply has come), checked to be screen. */
	public static Intent started(Activity from, Class<?> screen) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** signedIn, and signed in on the resource (WM) side too: a WM session (ssk) of the teacher. */
	public static void wmSignedIn(String userId) throws IOException {
		signedIn(userId);
		PreferencesService.setSetting_Str(RuntimeEnvironment.getApplication(), "KEY_LOGIN_FACILITY",
				"{\"status\":0,\"ssk\":\"" + server().wmSession(userId) + "\"}");
	}

	/** The screen that from started last, whichever it is, built and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		return next(from, (Class<T>) Class.forName(intent.getComponent().getClassName())).get();
	}

	/** The list view id of a screen (a pull-to-refresh list's own list). */
	public static ListView list(Activity screen, int id) {
		View v = screen.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/**
	 * Waits until no other thread runs the app's code (a request, an image load, a timer's task) and the
	 * main thread has run all they posted, twice in a row (a thread just started may not have run
	 * yet), so that no reply lands in the next test. The test application does this after every test.
	 */
	public static void settle() throws Exception {
		int[] quiet = { 0 };
		waitFor(() -> {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : thread.getValue()) {
					for (String code : APP_CODE) {
						if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith(code)) {
							quiet[0] = 0;
							return false;
						}
					}
				}
			}
			quiet[0] = shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
			return quiet[0] == 2;
		});
	}
}
