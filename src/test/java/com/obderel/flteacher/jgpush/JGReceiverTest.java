/*
 * Feeds the app's push receiver the broadcasts the JPush SDK sends, and checks what it does.
 * School.server() runs and a teacher is logged in before each test. Each test first puts state in
 * place, either the permission preferences through permissions or the running task through onTop,
 * and then calls push. push delivers the broadcast and idles the main looper, so the receiver has
 * run before any check. Outcomes are read through Robolectric shadows: the notification posted
 * under the message type's id and the screen its content intent starts, a dialog over the screen
 * on top, or a toast and a refreshed badge row.
 */
package com.obderel.flteacher.jgpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.MainActivity;
import com.obderel.flteacher.activity.MainActivityTest;
import com.obderel.flteacher.activity.bean.DrumStatisticsBean;
import com.obderel.flteacher.attendance.activity.AttendanceActivity;
import com.obderel.flteacher.attendance.activity.AttendanceForSchoolManagerFragmentActivity;
import com.obderel.flteacher.db.DrumStatisticsDB;
import com.obderel.flteacher.operation_module.activity.JobActivity;
import com.obderel.flteacher.study.activity.ActivityManageClassStudent;
import com.obderel.flteacher.study.activity.LeaveAcitivty;
import com.obderel.flteacher.study.activity.NoticeActivity;
import com.obderel.flteacher.study.activity.NoticeAuditActivity;
import com.obderel.flteacher.study.activity.PublicMaintenanceRecordActivity;
import com.obderel.flteacher.study.activity.PublicRepairActivity;
import com.obderel.flteacher.study.activity.ScoreCheckActivity;
import com.obderel.flteacher.study.activity.WorkManagementFranmetActivity;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.view.dialog.AttendanceDialog;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Push messages as the JPush SDK delivers them (its broadcasts to JGReceiver): a notification
 * that opens the type's screen, or, with the app in front, a dialog or the screen on top told.
 */
@RunWith(RobolectricTestRunner.class)
public class JGReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Notifications are found by an id equal to the message type, which tap and the assertNull
	 * checks rely on.
	 */
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void logIn() throws Exception {
		// User 1001 logged in here is the user whose preference key permissions writes.
		School.server();
		School.loggedIn("1001", MainActivityTest.ZHANGLAOSHI);
	}

	/** The SDK's broadcast of a custom message. */
	private void push(int type, String content) {
		Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName());
		// The content goes between the quotes unescaped, so it must hold no quote or backslash.
		// For example, push(2, "新的通知") sends {"messageType":2,"content":"新的通知"}.
		message.putExtra("cn.jpush.android.MESSAGE", "{\"messageType\":" + type + ",\"content\":\"" + content + "\"}");
		app.sendBroadcast(message);
		// sendBroadcast only queues the delivery; idling the main looper runs the receiver before
		// push returns.
		ShadowLooper.idleMainLooper();
	}

	/** The app in front, with screen on top of its task. */
	private void onTop(Activity screen) {
		// Only the class of screen goes into the task list, which becomes the single running task
		// that ActivityManager reports.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, screen.getClass());
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Taps the notification of a type: the screen it opens, checked for the type's extras. */
	private String tap(int type, String title) throws Exception {
		// Reads the notification posted for this type, checks its title, then sends its content
		// intent. Robolectric records that start on the application, where getNextStartedActivity
		// picks it up for the extra checks.
		Notification shown = shadowOf(notifications).getNotification(type);
		assertEquals(title, shadowOf(shown).getContentTitle().toString());
		shown.contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertTrue(open.getBooleanExtra("isClikePushNotification", false));
		assertEquals(type, open.getIntExtra("messageType", 0));
		return open.getComponent().getClassName();
	}

	/**
	 * Writes the two preferences read for user 1001: the graduation and URL reply carrying the
	 * WMOPENITEMS string, and the authority list holding one function number. For example,
	 * permissions("101", 2003) stores {"response":[2003]} as the second.
	 */
	private void permissions(String wmOpenItems, int function) {
		PreferencesService.setSetting_Str(app, "KEY_GET_GRADUATION_AND_URL?userId=1001",
				"{\"code\":200,\"response\":[{\"WMOPENITEMS\":\"" + wmOpenItems + "\"}]}");
		PreferencesService.setSetting_Str(app, "KEY_AUTHORITY_MANAGEMENT", "{\"response\":[" + function + "]}");
	}

	@Test
	public void theRegistrationIdIsKept() {
		app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").addCategory(app.getPackageName())
				.putExtra("cn.jpush.android.REGISTRATION_ID", "160a0b0c0d0e0f"));
		ShadowLooper.idleMainLooper();
		// The id from the registration broadcast is kept under EXTRA_REGISTRATION_ID_TEA.
		assertEquals("160a0b0c0d0e0f", PreferencesService.getSetting_Str(app, "EXTRA_REGISTRATION_ID_TEA", ""));
	}

	@Test
	public void eachTypesNotificationOpensItsScreen() throws Exception {
		permissions("101", 2003); // WM homework, and the school's attendance to look at
		// Each row gives a message type, the expected notification title and the screen a tap must
		// open.
		Object[][] types = { { 1, "作业", JobActivity.class }, { 2, "通知", NoticeActivity.class },
				{ 3, "成绩", ScoreCheckActivity.class }, { 4, "请假", LeaveAcitivty.class },
				{ 6, "班级管理", ActivityManageClassStudent.class }, { 8, "公物报修", PublicRepairActivity.class },
				{ 9, "公物维修", PublicMaintenanceRecordActivity.class },
				{ 10, "考勤", AttendanceForSchoolManagerFragmentActivity.class },
				{ 14, "通知审核", NoticeAuditActivity.class }, { 20, "新消息", MainActivity.class } };
		// Each push is tapped before the next one, so the started intent read in tap belongs to
		// that type.
		for (Object[] t : types) {
			push((Integer) t[0], "内容");
			assertEquals(((Class<?>) t[2]).getName(), tap((Integer) t[0], (String) t[1]));
		}
		assertTrue(PreferencesService.getSetting_Boo(app, "KEY_HAVEW_NEW_MESSAGE_FOR_HOME_ACTIVITY_TEACHER", false));
	}

	@Test
	public void withoutWmHomeworkOrTheSchoolsAttendanceTheirOtherScreensOpen() throws Exception {
		// The same types 1 and 10, under these other permission values, open the alternative
		// screens instead.
		permissions("001", 2001);
		push(1, "内容");
		assertEquals(WorkManagementFranmetActivity.class.getName(), tap(1, "作业"));
		push(10, "内容");
		assertEquals(AttendanceActivity.class.getName(), tap(10, "考勤"));
	}

	@Test
	public void inFrontAttendanceAndNoticeAuditShowTheirDialogsOnTheCurrentScreen() {
		// Any activity on top puts the app in front. Attendance and notice-audit messages then
		// show dialogs instead of notifications.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		onTop(screen);
		push(10, "一年级1班今日出勤42人");
		Dialog attendance = ShadowDialog.getLatestDialog();
		assertTrue(attendance instanceof AttendanceDialog);
		assertEquals("一年级1班今日出勤42人",
				((TextView) attendance.findViewById(R.id.core2_attendance_content)).getText().toString());

		push(14, "有一条通知等待审核");
		Dialog audit = ShadowDialog.getLatestDialog();
		assertEquals("通知审核", ((TextView) audit.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("有一条通知等待审核", ((TextView) audit.findViewById(R.id.txt_msg)).getText().toString());
		// The audit dialog's positive button starts NoticeAuditActivity from the screen on top.
		audit.findViewById(R.id.btn_pos).performClick();
		assertEquals(NoticeAuditActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(notifications).getNotification(10));
		assertNull(shadowOf(notifications).getNotification(14));
	}

	@Test
	public void aMessageForTheScreenOnTopIsHandedToItAndTheBadgesAreRefreshed() throws Exception {
		NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		onTop(screen);
		final DrumStatisticsDB badges = new DrumStatisticsDB(app);
		// Row 2 is removed first, so the wait below passes only once the push has written it
		// again.
		badges.delete(2);
		push(2, "新的通知");
		assertTrue(ShadowToast.showedToast(app.getString(R.string.push_came_to_notice)));
		assertNull(shadowOf(notifications).getNotification(2));

		School.waitFor(() -> badges.select(2) != null);
		// The expected counts come from the test server's AccountNumber reply, so the row must
		// match it field by field.
		JSONObject counts = new JSONObject(School.api("AccountNumber")).getJSONObject("response");
		DrumStatisticsBean row = badges.select(2);
		assertEquals(counts.getInt("NOTICENUM"), row.getNOTICENUM());
		assertEquals(counts.getInt("HOMEWORKNUM"), row.getHOMEWORKNUM());
		assertEquals(counts.getInt("LEAVENUM"), row.getLEAVENUM());
		// A nonzero sum keeps the comparisons from passing on an all-zero row.
		assertTrue(row.getNOTICENUM() + row.getLEAVENUM() > 0);
	}
}
