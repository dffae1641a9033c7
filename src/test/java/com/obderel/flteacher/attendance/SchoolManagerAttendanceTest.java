/*
 * Signs in user 1003 with the rights in CHENLAOSHI and opens the screen that the "校园考勤" home menu
 * starts. On the by-teacher pager page it checks each teacher's status, then moves the date back
 * one day. It then switches to the by-grade page, opens one class's abnormal list, filters it, and
 * opens one student's day. Every list assertion on both pages goes through members(), which turns
 * an expandable list into "group member status" strings. page() reaches a pager page through its
 * fragment.
 */
package com.obderel.flteacher.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.attendance.activity.AttendanceDetailTeacherActivity;
import com.obderel.flteacher.attendance.activity.AttendanceForSchoolManagerFragmentActivity;
import com.obderel.flteacher.attendance.activity.AttendanceTeacherActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The school manager's attendance (home menu "校园考勤" with LOOK_SCHOOL_ATTENDANCE): teachers in or
 * out of school and each class's abnormal count for a chosen day, and a class's abnormal list.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolManagerAttendanceTest {

	/**
	 * Rights JSON for account 1003, passed to School.withRights; its NAME 陈静 is the teacher later
	 * expected as "二年级 陈静 不在校".
	 */
	private static final String CHENLAOSHI = "{\"FK_USERID\":\"1003\",\"ACCOUNT\":\"chenlaoshi\",\"NAME\":\"陈静\","
			+ "\"ORGANIZATIONID\":1001,\"ORGANIZATIONTYPE\":1,\"USERTYPE\":1}";

	/**
	 * Builds the tag that FragmentPagerAdapter gives its fragments ("android:switcher:<pager
	 * id>:<position>"). The page's fragment must already be added, or findFragmentByTag returns
	 * null and getView throws.
	 */
	private static View page(AttendanceForSchoolManagerFragmentActivity screen, int index) {
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index)
				.getView();
	}

	/** "group member status" of each member, and "group status" of a group that shows one. */
	private static List<String> members(ExpandableListView list) {
		// Rebuilt from the adapter on every call, so a waitFor condition sees the data as it is at
		// that moment.
		List<String> rows = new ArrayList<String>();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Passing a null convertView inflates a fresh row each time. Children are read from
			// the adapter whether or not the group is expanded in the list.
			View group = adapter.getGroupView(g, false, null, list);
			String name = ((TextView) group.findViewById(R.id.tv_name_or_grade)).getText().toString();
			TextView status = (TextView) group.findViewById(R.id.tv_status);
			// A group adds a row only when its status is visible, as the by-grade page's "二年级 2人"
			// does; teacher groups add only their members.
			if (status.getVisibility() == View.VISIBLE) {
				rows.add(name + " " + status.getText());
			}
			// Each child gives "group name member status", e.g. "一年级 张伟 在校"; the status view's id
			// is tv_staus as it stands.
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View child = adapter.getChildView(g, c, false, null, list);
				rows.add(name + " " + ((TextView) child.findViewById(R.id.tv_name)).getText() + " "
						+ ((TextView) child.findViewById(R.id.tv_staus)).getText());
			}
		}
		return rows;
	}

	@Test
	public void byTeacherAndByGradeForAChosenDayThenAClassesAbnormalDays() throws Exception {
		School.withRights("1003", CHENLAOSHI);
		Intent started = School.homeMenu("校园考勤");
		assertEquals(AttendanceForSchoolManagerFragmentActivity.class.getName(), started.getComponent().getClassName());
		AttendanceForSchoolManagerFragmentActivity screen = Robolectric
				.buildActivity(AttendanceForSchoolManagerFragmentActivity.class, started).setup().get();

		final View byTeacher = page(screen, 0);
		final ExpandableListView teachers = (ExpandableListView) byTeacher.findViewById(R.id.elv_content);
		// The list fills after the page is set up, so the test waits for one known row before
		// asserting the others.
		School.waitFor(() -> members(teachers).contains("一年级 张伟 在校"));
		assertTrue(members(teachers).containsAll(Arrays.asList("一年级 刘芳 未绑定", "二年级 陈静 不在校")));
		byTeacher.findViewById(R.id.ll_check_date).performClick();
		// Picks one day back. The wait for 张伟 to turn 不在校 and the date label equal to
		// AttendanceTest.YESTERDAY together show that the page reloaded for the new day.
		AttendanceTest.pickDay(-1);
		School.waitFor(() -> members(teachers).contains("一年级 张伟 不在校"));
		assertEquals(AttendanceTest.YESTERDAY, ((TextView) byTeacher.findViewById(R.id.tv_date)).getText().toString());

		screen.findViewById(R.id.tv_by_grade).performClick();
		// The grade tab moves the pager to item 1 and marks itself selected.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
		assertTrue(screen.findViewById(R.id.tv_by_grade).isSelected());
		// page(screen, 1) works only now, once the pager has created the fragment for item 1.
		final ExpandableListView grades = (ExpandableListView) page(screen, 1).findViewById(R.id.elv_content);
		School.waitFor(() -> members(grades).contains("二年级 二年级1班 2人"));
		assertTrue(members(grades).containsAll(Arrays.asList("二年级 2人", "一年级 一年级2班 2人")));

		// Group 1 must be expanded first, or child (1, 0) has no flat row to click. The flat
		// position is then passed as both position and id.
		grades.expandGroup(1);
		int row = grades.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		grades.performItemClick(null, row, row);
		Intent classDay = shadowOf(screen).getNextStartedActivity();
		// The class screen gets today, not yesterday: the date picked on the teacher page did not
		// change the grade page.
		assertEquals(AttendanceTest.TODAY, classDay.getStringExtra("time"));
		final AttendanceTeacherActivity abnormal = Robolectric.buildActivity(AttendanceTeacherActivity.class, classDay)
				.setup().get();
		School.waitFor(() -> AttendanceTest.students(abnormal).size() == 2);
		assertEquals("二年级1班", AttendanceTest.text(abnormal, R.id.title_text_tv));
		assertEquals(Arrays.asList("周一航 异常", "吴佳琪 迟到"), AttendanceTest.students(abnormal));
		// The five counts stay the same after filtering; only the student list shrinks when
		// abnormal_ll is clicked, from two rows to 周一航's.
		assertEquals(Arrays.asList("2", "1", "0", "0", "1"), AttendanceTest.counts(abnormal));
		abnormal.findViewById(R.id.abnormal_ll).performClick();
		assertEquals(Arrays.asList("周一航 异常"), AttendanceTest.students(abnormal));

		// Row 0 of the filtered list is 周一航, whose day detail is opened next.
		AttendanceTest.click((ListView) abnormal.findViewById(R.id.check_attendance_lv), 0);
		final AttendanceDetailTeacherActivity day = Robolectric.buildActivity(AttendanceDetailTeacherActivity.class,
				shadowOf(abnormal).getNextStartedActivity()).setup().get();
		final ListView times = (ListView) day.findViewById(R.id.detail_lv);
		School.waitFor(() -> times.getAdapter().getCount() > 0);
		assertEquals("周一航", AttendanceTest.text(day, R.id.title_centre_tv));
		assertEquals(AttendanceTest.TODAY, AttendanceTest.text(day, R.id.date_tv));
		assertEquals("异常", AttendanceTest.text(day, R.id.early_tv));
		// Each row pairs the enter state with its time.
		assertEquals(Arrays.asList("进校时间 07:58"), AttendanceTest.rows(times, R.id.enter_state_tv, R.id.enter_school_data_tv));
		AttendanceTest.click(times, 0);
		// A time row starts no further activity.
		assertNull(shadowOf(day).getNextStartedActivity());
	}
}
