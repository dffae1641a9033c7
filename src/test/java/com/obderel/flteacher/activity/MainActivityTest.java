package com.obderel.flteacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.education_dynamics.activity.EducationDynamicMainActivity;
import com.obderel.flteacher.find.activity.FindActivity;
import com.obderel.flteacher.jgim.activity.IMMainActivity;
import com.obderel.flteacher.personal_center.activity.UserCenterActivity;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.utils.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The main screen: five tabs switched by the radio buttons at the bottom, and the login gate on
 * the chat and home tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String screenOf(TabHost.TabSpec spec) {
		return shadowOf(spec).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void aStoredTeacherHasFiveTabsAndTheHomeButtonShowsHomeActivity() {
		Application app = RuntimeEnvironment.getApplication();
		PreferencesService.setSetting_Str(app, "USER_TEACHER",
				"{\"FK_USERID\":\"7\",\"NAME\":\"王老师\",\"ACCOUNT\":\"t1\",\"ORGANIZATIONID\":3,\"ORGANIZATIONTYPE\":2}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		Class<?>[] screens = {IMMainActivity.class, HomeActivity.class, EducationDynamicMainActivity.class,
				FindActivity.class, UserCenterActivity.class};
		String[] tags = {"A_TAB", "B_TAB", "C_TAB", "D_TAB", "E_TAB"};
		for (int i = 0; i < tags.length; i++) {
			assertEquals(screens[i].getName(), screenOf(tabs.getSpecByTag(tags[i])));
		}

		main.findViewById(R.id.radio_button4).performClick();
		assertEquals("E_TAB", main.getTabHost().getCurrentTabTag());
		main.findViewById(R.id.radio_button1).performClick();
		assertEquals("B_TAB", main.getTabHost().getCurrentTabTag());
		Intent home = shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent();
		assertFalse(Robolectric.buildActivity(HomeActivity.class, home).setup().get().isFinishing());
	}

	@Test
	public void withoutATeacherTheHomeButtonAsksToLogIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("E_TAB", main.getTabHost().getCurrentTabTag());

		main.findViewById(R.id.radio_button1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("E_TAB", main.getTabHost().getCurrentTabTag());
		Dialog gate = ShadowDialog.getLatestDialog();
		assertEquals("请登录/注册", ((TextView) gate.findViewById(R.id.txt_title)).getText().toString());
		((Button) gate.findViewById(R.id.btn_pos)).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
