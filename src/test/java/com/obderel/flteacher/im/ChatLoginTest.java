package com.obderel.flteacher.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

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
 * LoginPresenter and binds the JPush alias (user id) and tags (class ids).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void storeTeacher() {
		JMessageClient.logout();
		PreferencesService.setSetting_Str(app, "TEACHER_CLASS_ROLE",
				"[{\"FK_USERID\":\"7\",\"FK_CLASSID\":31,\"CLASSNAME\":\"1班\"},"
						+ "{\"FK_USERID\":\"7\",\"FK_CLASSID\":-1,\"ROLENAME\":\"校长\"},"
						+ "{\"FK_USERID\":\"7\",\"FK_CLASSID\":32,\"CLASSNAME\":\"2班\"}]");
	}

	private FunctionTeaService startServiceFor(String userId) {
		PreferencesService.setSetting_Str(app, "USER_TEACHER", "{\"FK_USERID\":\"" + userId
				+ "\",\"NAME\":\"王老师\",\"ACCOUNT\":\"t1\",\"ORGANIZATIONID\":3,\"ORGANIZATIONTYPE\":2}");
		FunctionTeaService service = Robolectric.buildService(FunctionTeaService.class).create().startCommand(0, 1)
				.get();
		ShadowLooper.idleMainLooper();
		return service;
	}

	private static Object pushBinding(String name) throws Exception {
		Field field = JPushInterface.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	@Test
	public void theTeacherIsLoggedIntoChatAndPushIsBoundToUserAndClasses() throws Exception {
		FunctionTeaService service = startServiceFor("7");

		assertEquals("7", JMessageClient.getMyInfo().getUserName());
		assertEquals("7", pushBinding("alias"));
		assertEquals(new HashSet<String>(Arrays.asList("31", "32")), pushBinding("tags"));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aRefusedChatLoginIsRetriedThenReportedAndTheServiceStillStops() {
		JMessageClient.register("8", "another password", null);

		FunctionTeaService service = startServiceFor("8");

		assertNull(JMessageClient.getMyInfo());
		assertEquals("IM登录失败,聊天功能无法使用", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
