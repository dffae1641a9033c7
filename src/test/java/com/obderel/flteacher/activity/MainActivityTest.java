/*
 * Checks the main screen, with the School server started before each test. One test stores
 * zhanglaoshi through School.loggedIn and opens all five tabs with School.openTab. For each tab it
 * checks or waits for that screen's content. The other test starts with no teacher stored. It
 * checks that the home button keeps E_TAB and opens a login dialog whose positive button starts
 * the login screen. names gathers the item labels of a grid.
 */
package com.obderel.flteacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.education_dynamics.activity.EducationDynamicMainActivity;
import com.obderel.flteacher.find.activity.FindActivity;
import com.obderel.flteacher.jgim.activity.IMMainActivity;
import com.obderel.flteacher.personal_center.activity.UserCenterActivity;
import com.obderel.flteacher.study.activity.HomeActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen: five tabs switched by the radio buttons at the bottom, each showing its screen
 * with the school server's data, and the login gate on the chat and home tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The teacher the server's Login gives for zhanglaoshi. */
	public static final String ZHANGLAOSHI = "{\"ORGANIZATIONID\":1001,\"ORGANIZATIONNAME\":\"示范实验小学\","
			+ "\"ORGANIZATIONTYPE\":1,\"ATTOPENED\":1,\"FK_USERID\":\"1001\",\"ACCOUNT\":\"zhanglaoshi\","
			+ "\"PHONE\":\"13800000001\",\"NAME\":\"张伟\",\"CODE\":\"JS001\",\"GENDER\":1,\"THETITLE\":\"语文教师\","
			+ "\"OFSCHOOLAGE\":\"8\",\"RECORDSCHOOLING\":\"本科\",\"INTEGRATION\":120,\"USERTYPE\":1}";

	@Before
	public void startServer() throws Exception {
		School.server();
	}

	private static Set<String> names(ViewGroup grid) {
		// A set, so order and repeated labels don't matter. Every child must hold a TextView with
		// id tv_name.
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void zhanglaoshisFiveTabsShowTheirScreens() throws Exception {
		School.loggedIn("1001", ZHANGLAOSHI);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		Activity chat = School.openTab(main, R.id.radio_button0, IMMainActivity.class);
		assertTrue(chat.findViewById(R.id.recent_contacts_bt).isShown());

		Activity home = School.openTab(main, R.id.radio_button1, HomeActivity.class);
		final ViewGroup menu = (ViewGroup) home.findViewById(R.id.gv_main_menu);
		// Waits until the main menu holds more than one item, so the comparison below sees it
		// filled.
		School.waitFor(() -> menu.getChildCount() > 1);
		Set<String> shown = names(menu);
		// The labels of both grids are merged, so the expected set of eleven covers them without
		// fixing which grid holds each one.
		shown.addAll(names((ViewGroup) home.findViewById(R.id.gv_static_menu)));
		assertEquals(new HashSet<String>(Arrays.asList("作业", "公告", "请假", "成绩", "通讯录", "班级管理", "校园考勤",
				"全部功能", "OA公告", "邮件", "消息中心")), shown);

		final Activity news = School.openTab(main, R.id.radio_button2, EducationDynamicMainActivity.class);
		// The news and find tabs are checked only for their list and web view becoming visible.
		School.waitFor(() -> news.findViewById(R.id.lv_content).isShown());
		final Activity find = School.openTab(main, R.id.radio_button3, FindActivity.class);
		School.waitFor(() -> find.findViewById(R.id.web_view).isShown());

		Activity me = School.openTab(main, R.id.radio_button4, UserCenterActivity.class);
		// The name comes from NAME in the ZHANGLAOSHI record stored by the setup.
		assertEquals("张伟", ((TextView) me.findViewById(R.id.personal_tv_name)).getText().toString());
	}

	@Test
	public void withoutATeacherTheHomeButtonAsksToLogIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for this dialog first means the later getLatestDialog call returns the gate, not
		// this one.
		School.waitFor(() -> ShadowDialog.getLatestDialog() != null); // the version check's update offer
		assertEquals("E_TAB", main.getTabHost().getCurrentTabTag());

		main.findViewById(R.id.radio_button1).performClick();
		ShadowLooper.idleMainLooper();
		// The tab stays on E_TAB after the click, so with no teacher stored the home tab is never
		// shown.
		assertEquals("E_TAB", main.getTabHost().getCurrentTabTag());
		Dialog gate = ShadowDialog.getLatestDialog();
		assertEquals("请登录/注册", ((TextView) gate.findViewById(R.id.txt_title)).getText().toString());
		((Button) gate.findViewById(R.id.btn_pos)).performClick();
		// The gate's positive button starts LoginActivity from main itself.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
