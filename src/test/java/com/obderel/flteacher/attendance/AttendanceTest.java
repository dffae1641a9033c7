/*
 * Checks the attendance screens against the records the School server works out, signing in before
 * each test with School.withRights. Static helpers read every screen the same way: rows turns a
 * list's adapter into "first second" strings, and counts reads the five tab counters. click turns
 * a data row into an item click, and pickDay drives the latest date picker. Each screen is built
 * from the intent the previous one started and polled with School.waitFor until the reply has
 * filled it. TODAY and YESTERDAY are fixed when the class loads, so they match the screens only
 * while the date does not change during the run.
 */
package com.obderel.flteacher.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.MainActivityTest;
import com.obderel.flteacher.attendance.activity.AttendanceActivity;
import com.obderel.flteacher.attendance.activity.AttendanceDetailActivity;
import com.obderel.flteacher.attendance.activity.AttendanceHistoryActivity;
import com.obderel.flteacher.attendance.activity.HistoryAttendanceDetailsActivity;
import com.obderel.flteacher.attendance.activity.ModificationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A teacher's attendance (home menu "校园考勤" with LOOK_ATTENDANCE): the class by day, a student's
 * day and its correction by the head teacher, a person's history, all worked out by the school
 * server from the seeded card swipes (stubs/server seed "attendance").
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	/**
	 * Dates as yyyy-MM-dd strings, formatted once when the class is loaded.
	 */
	static final String TODAY = day(0);
	static final String YESTERDAY = day(-1);

	@Before
	public void signIn() throws Exception {
		School.withRights("1001", MainActivityTest.ZHANGLAOSHI);
	}

	/**
	 * Shifts today's Calendar by offset days in the default time zone. Calendar.add rolls month
	 * and year, so day(-1) on the 1st of March gives the last day of February.
	 */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** "name state" (or "label time") of each row a list shows, from two text views of the row. */
	static List<String> rows(ListView list, int first, int second) {
		// Row views are built fresh from the adapter rather than read from on-screen children, so
		// rows outside the visible area are read as well.
		List<String> rows = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// With a header adapter, header views added without data give null items, so they are
			// skipped and add no string.
			if (adapter.getItem(i) != null) {
				View row = adapter.getView(i, null, list);
				rows.add(((TextView) row.findViewById(first)).getText() + " " + ((TextView) row.findViewById(second)).getText());
			}
		}
		return rows;
	}

	static List<String> students(Activity screen) {
		return rows((ListView) screen.findViewById(R.id.check_attendance_lv), R.id.name_tv, R.id.state_tv);
	}

	/** The counts of the tabs all, late, early, absent, abnormal. */
	static List<String> counts(Activity screen) {
		return Arrays.asList(text(screen, R.id.all_tv), text(screen, R.id.late_tv), text(screen, R.id.early_tv),
				text(screen, R.id.absence_tv), text(screen, R.id.abnormal_tv));
	}

	static void click(ListView list, int row) {
		// Row counts data rows only. Header views come first among the list's positions, so with
		// one header row 0 is position 1. The view for that position is built from the adapter and
		// passed in as the clicked view.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Picks the day offset from today in the date picker the screen shows. */
	static void pickDay(int offset) {
		// The offset is applied to the clock at the moment of the call, then set on the latest
		// dialog and confirmed with its positive button as a user would.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Class 101 (zhanglaoshi heads it) for today, loaded. */
	private static ActivityController<AttendanceActivity> myClass() throws Exception {
		// The two rows show that the reply has filled the list.
		ActivityController<AttendanceActivity> c = Robolectric.buildActivity(AttendanceActivity.class).setup();
		final Activity screen = c.get();
		School.waitFor(() -> students(screen).size() == 2);
		return c;
	}

	/** Opens the day of the student in row of the class screen. */
	private static ActivityController<AttendanceDetailActivity> open(Activity classScreen, int row) throws Exception {
		// Builds the day screen from the intent the row click started and waits for at least one
		// time row.
		click((ListView) classScreen.findViewById(R.id.check_attendance_lv), row);
		ActivityController<AttendanceDetailActivity> c = Robolectric.buildActivity(AttendanceDetailActivity.class,
				shadowOf(classScreen).getNextStartedActivity()).setup();
		final Activity day = c.get();
		School.waitFor(() -> times(day).size() > 0);
		return c;
	}

	private static List<String> times(Activity day) {
		return rows((ListView) day.findViewById(R.id.detail_lv), R.id.enter_state_tv, R.id.enter_school_data_tv);
	}

	@Test
	public void myClassForTodayAndAnEarlierDayFromTheHomeMenu() throws Exception {
		// The home menu item's intent must target the class screen, and the screen is built from
		// it.
		Intent started = School.homeMenu("校园考勤");
		assertEquals(AttendanceActivity.class.getName(), started.getComponent().getClassName());
		final AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class, started).setup().get();
		School.waitFor(() -> students(screen).size() == 2);
		assertEquals("一年级1班", text(screen, R.id.title_text_tv));
		assertTrue(text(screen, R.id.time_data_tv).startsWith(TODAY + " (今天"));
		assertEquals("王小明 正常", students(screen).get(0));

		screen.findViewById(R.id.main_title).performClick();
		LinearLayout sheet = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.core2_sheet_content);
		// The title opens a sheet of classes. Clicking its second child switches the screen to
		// another class, whose list is then awaited.
		sheet.getChildAt(1).performClick();
		School.waitFor(() -> students(screen).contains("孙悦 缺勤"));
		assertEquals("一年级2班", text(screen, R.id.title_text_tv));
		// Counts in the order all, late, early, absent, abnormal: two students, one leaving early
		// and one absent.
		assertEquals(Arrays.asList("2", "0", "1", "1", "0"), counts(screen));
		// The early tab narrows the list to the one student who left early.
		screen.findViewById(R.id.early_ll).performClick();
		assertEquals(Arrays.asList("赵子轩 早退"), students(screen));

		screen.findViewById(R.id.time_data_tv).performClick();
		// Picking yesterday reloads both counts and list, which are awaited through the counters.
		pickDay(-1);
		School.waitFor(() -> counts(screen).equals(Arrays.asList("2", "1", "1", "0", "0")));
		assertEquals(YESTERDAY, text(screen, R.id.time_data_tv));
		assertEquals(Arrays.asList("孙悦 早退"), students(screen));
		screen.findViewById(R.id.late_ll).performClick();
		assertEquals(Arrays.asList("赵子轩 迟到"), students(screen));

		// no day after today can be picked: tomorrow gives today
		screen.findViewById(R.id.time_data_tv).performClick();
		pickDay(1);
		School.waitFor(() -> counts(screen).equals(Arrays.asList("2", "0", "1", "1", "0")));
		assertEquals(TODAY + " (今天)", text(screen, R.id.time_data_tv));
	}

	@Test
	public void theTitleTappedBeforeTheClassesArriveOpensNothing() throws Exception {
		// The screen is built and its title clicked within one block synchronized on the server
		// object.
		synchronized (School.server()) {
			AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
			Dialog before = ShadowDialog.getLatestDialog();
			screen.findViewById(R.id.main_title).performClick();
			// The latest dialog is the same one as before the click, so the click opened none.
			assertEquals(before, ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void aStudentsDayShowsItsTimesAndStates() throws Exception {
		ActivityController<AttendanceDetailActivity> c = open(myClass().get(), 0);
		AttendanceDetailActivity day = c.get();
		assertEquals("王小明", text(day, R.id.title_centre_tv));
		assertEquals(TODAY, text(day, R.id.date_tv));
		assertEquals("正常", text(day, R.id.early_tv));
		assertEquals(Arrays.asList("进校时间 07:52", "离校时间 17:10"), times(day));
	}

	@Test
	public void theHeadTeacherCorrectsTodaysTimeAndTheDayIsWorkedOutAgain() throws Exception {
		ActivityController<AttendanceActivity> classScreen = myClass();
		final AttendanceActivity screen = classScreen.get();
		assertEquals("李朵朵 迟到", students(screen).get(1));
		// The late count before the correction, so the check at the end compares a drop of one
		// rather than a fixed number.
		final int late = Integer.parseInt(text(screen, R.id.late_tv));
		ActivityController<AttendanceDetailActivity> dayScreen = open(screen, 1);
		final AttendanceDetailActivity day = dayScreen.get();
		assertEquals(Arrays.asList("进校时间 08:15", "离校时间 17:05"), times(day));
		// text_tv is shown here. assertNoCorrection checks that it is hidden when the times cannot
		// be corrected.
		assertTrue(day.findViewById(R.id.text_tv).isShown());

		// Clicking the first time row, the entry time, opens the correction screen.
		click((ListView) day.findViewById(R.id.detail_lv), 0);
		final ModificationActivity change = Robolectric.buildActivity(ModificationActivity.class,
				shadowOf(day).getNextStartedActivity()).setup().get();
		assertEquals("进校时间", text(change, R.id.turnover_tv));
		change.findViewById(R.id.modi_data_tv).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// An entry at 08:15 counted as late; moving it to 07:55 must make the server work the day
		// out as normal.
		picker.updateTime(7, 55);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		change.findViewById(R.id.btn_function).performClick();
		School.waitFor(() -> change.isFinishing());
		assertEquals("修改时间成功", ShadowToast.getTextOfLatestToast());

		// Brings the day screen back to the front the way returning to it would. The test then
		// polls for the new state.
		dayScreen.pause().stop().restart().start().resume();
		School.waitFor(() -> "正常".equals(text(day, R.id.early_tv)));
		assertEquals(Arrays.asList("进校时间 07:55", "离校时间 17:05"), times(day));
		// The class screen goes through the same cycle, and the student's row and the late count
		// must follow the correction.
		classScreen.pause().stop().restart().start().resume();
		School.waitFor(() -> students(screen).get(1).equals("李朵朵 正常"));
		assertEquals(String.valueOf(late - 1), text(screen, R.id.late_tv));
	}

	@Test
	public void aTimePickedThenCancelledIsNotSent() throws Exception {
		AttendanceDetailActivity day = open(myClass().get(), 0).get();
		click((ListView) day.findViewById(R.id.detail_lv), 0);
		ModificationActivity change = Robolectric.buildActivity(ModificationActivity.class,
				shadowOf(day).getNextStartedActivity()).setup().get();
		change.findViewById(R.id.modi_data_tv).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 40);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		change.findViewById(R.id.modi_data_tv).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// A cancel after a confirmed 07:40 leaves the field empty.
		assertEquals("", text(change, R.id.modi_data_tv));
		change.findViewById(R.id.btn_function).performClick();
		// Gives any request half a second to return before checking that the screen stays open.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertFalse(change.isFinishing());
		// Reads the day straight from the server for user 2001, the student in row 0, to show that
		// the 07:52 entry is unchanged.
		assertTrue(School.call("1001", "GetAttendDetailsByTimeAndStudent",
				"{\"UserID\":\"2001\",\"DateStr\":\"" + TODAY + "\"}").toString().contains(" 07:52"));
	}

	@Test
	public void onlyTodaysTimesInTheHeadTeachersClassOpenTheCorrection() throws Exception {
		// Yesterday with role 2, and today for another student with role 1: neither may open the
		// correction.
		assertNoCorrection("2002", YESTERDAY, "李朵朵", 2);
		assertNoCorrection("2003", TODAY, "赵子轩", 1);
	}

	private static void assertNoCorrection(String userId, String date, String name, int role) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// launch builds the day screen's intent directly, with no class screen in between.
		AttendanceDetailActivity.launch(host, userId, date, name, role);
		final AttendanceDetailActivity day = Robolectric.buildActivity(AttendanceDetailActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		School.waitFor(() -> times(day).size() > 0);
		ListView list = (ListView) day.findViewById(R.id.detail_lv);
		// The first row shows no arrow, and clicking it starts nothing.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.arrow_iv).getVisibility());
		click(list, 0);
		assertNull(shadowOf(day).getNextStartedActivity());
		assertFalse(day.findViewById(R.id.text_tv).isShown());
	}

	@Test
	public void aPersonsHistoryCountsEachStateAndOpensADay() throws Exception {
		AttendanceDetailActivity day = open(myClass().get(), 0).get();
		// The history button starts the history screen for user_id 2001, the student opened from
		// row 0.
		day.findViewById(R.id.btn_function).performClick();
		Intent started = shadowOf(day).getNextStartedActivity();
		assertEquals(2001, started.getIntExtra("user_id", 0));
		final AttendanceHistoryActivity history = Robolectric.buildActivity(AttendanceHistoryActivity.class, started)
				.setup().get();
		// The total reads 0 until the reply arrives.
		School.waitFor(() -> !"0".equals(text(history, R.id.tv_total_number)));
		// Counters in the order total, late, left early, absent, abnormal.
		assertEquals(Arrays.asList("5", "1", "1", "1", "1"), Arrays.asList(text(history, R.id.tv_total_number),
				text(history, R.id.tv_delay_number), text(history, R.id.tv_leave_early_number),
				text(history, R.id.tv_absenteeism_number), text(history, R.id.tv_exception_number)));
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		assertEquals(TODAY + " 正常", rows(list, R.id.tv_date, R.id.tv_status).get(0));

		// The late tab narrows the list to the single late day, two days ago.
		history.findViewById(R.id.ll_delay).performClick();
		assertEquals(Arrays.asList(day(-2) + " 迟到"), rows(list, R.id.tv_date, R.id.tv_status));
		click(list, 0);
		final HistoryAttendanceDetailsActivity oneDay = Robolectric.buildActivity(HistoryAttendanceDetailsActivity.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		// The date field stays empty until the day's reply arrives.
		School.waitFor(() -> !"".equals(text(oneDay, R.id.tv_date)));
		assertEquals("王小明", text(oneDay, R.id.title_centre_tv));
		assertEquals("迟到", text(oneDay, R.id.tv_status));
		assertEquals(day(-2), text(oneDay, R.id.tv_date));
		assertEquals(Arrays.asList("进校: 08:10", "离校: 17:10"),
				rows((ListView) oneDay.findViewById(R.id.lv_time), R.id.tv_in_or_out, R.id.tv_status));
	}
}
