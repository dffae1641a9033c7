/*
 * Robolectric tests of the "me" tab and the profile it opens, reading a seeded teacher from the
 * school server. Logged in, the tab shows the name and a 56-wide head image and hides the login
 * tip; logged out, it hides the name and head block, and its tip starts LoginActivity. The profile
 * test compares each field with the seed's values, except the points field, which is checked
 * against the value in the login response.
 */
package com.obderel.flteacher.personal_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.LoginActivity;
import com.obderel.flteacher.personal_center.activity.UserCenterActivity;
import com.obderel.flteacher.personal_center.activity.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The "me" tab: the logged teacher's head image and name, or the login prompt; and the profile it
 * opens, with the teacher's fields as the server holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/**
	 * Reads a TextView's text by id; a cast error means the id is not a TextView on that screen.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theTabShowsTheTeachersHeadImageAndName() throws Exception {
		School.loginAs("sunlaoshi", "Sun2024school");
		final UserCenterActivity me = Robolectric.buildActivity(UserCenterActivity.class).setup().get();

		assertEquals("孙丽娟", text(me, R.id.personal_tv_name));
		assertEquals(View.GONE, me.findViewById(R.id.tv_tip_to_login).getVisibility());
		// the seed's head image, 56 x 56, served by the school server
		School.waitFor(() -> School.imageWidth(me, R.id.personal_head_img) == 56);
	}

	@Test
	public void loggedOutTheTabOffersTheLogin() {
		// No login happens in this test, so the tab is built with no teacher stored.
		UserCenterActivity me = Robolectric.buildActivity(UserCenterActivity.class).setup().get();

		assertEquals(View.GONE, me.findViewById(R.id.ll_name_head).getVisibility());
		assertTrue(me.findViewById(R.id.tv_tip_to_login).isShown());
		me.findViewById(R.id.tv_tip_to_login).performClick();
		// Only the intent the tab starts is checked; LoginActivity is not built.
		assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHeadOpensTheProfileWithTheServersFields() throws Exception {
		// The login response is kept to check the points field against the server's own value.
		JsonObject held = School.loginAs("sunlaoshi", "Sun2024school");
		UserCenterActivity me = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		me.findViewById(R.id.personal_head_img).performClick();
		UserInfoActivity profile = School.next(me, UserInfoActivity.class).get();

		assertEquals("孙丽娟", text(profile, R.id.et_teacherName));
		assertEquals("女", text(profile, R.id.et_gender));
		assertEquals("1986-03-12", text(profile, R.id.tv_birthDate));
		assertEquals("T14001", text(profile, R.id.tv_workerNumber));
		assertEquals("示范实验小学", text(profile, R.id.tv_deptName));
		// The text is String.valueOf of a double, so a stored 35 must show as "35.0".
		assertEquals(String.valueOf(held.get("INTEGRATION").getAsDouble()), text(profile, R.id.tv_integration));
		assertEquals("13800014001", text(profile, R.id.et_phone));
		assertEquals("东城区花园路18号", text(profile, R.id.et_address));
		assertEquals("北京师范大学", text(profile, R.id.et_graduatedSchool));
		assertEquals("硕士", text(profile, R.id.et_recordSchooling));
		assertEquals("英语教师", text(profile, R.id.et_theTitle));
		assertEquals("12", text(profile, R.id.et_ofschoolage));
		// The message-and-phone row stays hidden on the teacher's own profile.
		assertTrue(profile.findViewById(R.id.tea_user_info_ll_message_phone).getVisibility() == View.GONE);
	}
}
