/*
 * Starts FunctionTeaService the way a single start command would and checks what it leaves behind:
 * the chat session for the stored teacher, the push alias and tags, and the service having stopped
 * itself. Every test begins with the test server up and chat logged out, so no session carries
 * over from an earlier test.
 */
package com.obderel.flteacher.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.MainActivityTest;
import com.obderel.flteacher.service.FunctionTeaService;
import com.obderel.flteacher.utils.PreferencesService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * FunctionTeaService, started after login, logs the stored teacher into chat through
 * LoginPresenter and binds the JPush alias (user id) and tags (class ids, loaded from the server
 * when none are stored), then stops itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void loggedOutOfChat() throws Exception {
		School.server();
		JMessageClient.logout();
	}

	/**
	 * Runs create and then one start command with flags 0 and start id 1, so onStartCommand runs
	 * exactly once.
	 */
	private static FunctionTeaService startService() {
		return Robolectric.buildService(FunctionTeaService.class).create().startCommand(0, 1).get();
	}

	/**
	 * Reads a static field of JPushInterface by reflection, which is where the bound alias and
	 * tags are read back from.
	 */
	private static Object pushBinding(String name) throws Exception {
		Field field = JPushInterface.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	@Test
	public void zhanglaoshiIsLoggedIntoChatAndPushIsBoundToHerClassesFromTheServer() throws Exception {
		School.loggedIn("1001", MainActivityTest.ZHANGLAOSHI);

		final FunctionTeaService service = startService();
		// The service works asynchronously and stopping itself marks the end of that work, so the
		// wait polls for the self-stop.
		School.waitFor(() -> shadowOf(service).isStoppedBySelf());

		assertEquals("1001", JMessageClient.getMyInfo().getUserName());
		assertEquals("1001", pushBinding("alias"));
		// The tags are the ids of the teacher's classes. They are compared as a set, so their
		// order does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("101", "102")), pushBinding("tags"));
	}

	@Test
	public void aRefusedChatLoginIsRetriedThenReportedAndTheServiceStillStops() {
		// Registers user 8 in chat with a password different from the one the app logs in with, so
		// the app's login is refused.
		JMessageClient.register("8", "another password", null);
		// Stores teacher 8 together with one class role, so the class ids are already present
		// locally.
		PreferencesService.setSetting_Str(app, "USER_TEACHER", "{\"FK_USERID\":\"8\",\"NAME\":\"王老师\"}");
		PreferencesService.setSetting_Str(app, "TEACHER_CLASS_ROLE", "[{\"FK_USERID\":\"8\",\"FK_CLASSID\":31}]");

		FunctionTeaService service = startService();
		// Running the main looper delivers the refused login's callbacks. The test then expects no
		// session, the failure toast and a stopped service.
		ShadowLooper.idleMainLooper();

		assertNull(JMessageClient.getMyInfo());
		assertTrue(ShadowToast.showedToast("IM登录失败,聊天功能无法使用"));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
