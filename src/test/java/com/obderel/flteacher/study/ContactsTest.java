/*
 * Robolectric test of the contacts screen for teacher 21001: two expandable groups, all teachers
 * and then one class, turned into a single line by shown() for comparison. A search by name or by
 * phone narrows the groups, and a student child starts the student details screen with student_id.
 * The function button clears the search and reloads, after which a teacher child starts
 * ContactsTeacherInfoActivity with the teacher in userInfo.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.study.activity.ContactsNewActivity;
import com.obderel.flteacher.study.activity.ContactsTeacherInfoActivity;
import com.obderel.flteacher.study.activity.HomeWorkStudentInfoDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The address book: the school's teachers and the students of the teacher's classes, searched by
 * name or phone, a card for each, and a refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@Test
	public void groupsOfTeachersAndStudentsAreSearchedAndOpenTheirCards() throws Exception {
		School.signedIn("21001");
		ContactsNewActivity contacts = Robolectric.buildActivity(ContactsNewActivity.class).setup().get();
		final ExpandableListView groups = (ExpandableListView) contacts.findViewById(R.id.expandablelistview);
		// The list loads after setup, so the test waits for both groups.
		School.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
		// The teacher count is taken from the adapter, so the header must show the same number as
		// its children.
		final int teachers = groups.getExpandableListAdapter().getChildrenCount(0);
		assertTrue(shown(groups).startsWith("全体教师(" + teachers + ") 张伟 刘芳 陈静 "));
		assertTrue(shown(groups).contains(" 王丽 刘建军 孙燕"));
		assertTrue(shown(groups).endsWith(" | 三年级1班(3) 陈晓雨 林浩然 黄诗涵"));

		EditText search = (EditText) contacts.findViewById(R.id.searchText);
		search.setText("陈晓雨");
		assertEquals("全体教师(0) | 三年级1班(1) 陈晓雨", shown(groups));
		// A phone number matches the student it belongs to, though the names do not contain it.
		search.setText("13900021302");
		assertEquals("全体教师(0) | 三年级1班(1) 林浩然", shown(groups));
		// A child gets a flat list position only in an expanded group, so the group is expanded
		// before the click.
		groups.expandGroup(1);
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		Intent card = shadowOf(contacts).getNextStartedActivity();
		assertEquals(HomeWorkStudentInfoDetailsActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("21202", card.getStringExtra("student_id"));

		contacts.findViewById(R.id.btn_function).performClick();
		assertEquals("", search.getText().toString());
		// The reload is done once the teacher group has its first count of children back.
		School.waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(0) == teachers);
		groups.expandGroup(0);
		// Child index 2 is the third teacher shown in the group.
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0);
		card = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ContactsTeacherInfoActivity.class.getName(), card.getComponent().getClassName());
		ContactsTeacherInfoActivity teacher = Robolectric.buildActivity(ContactsTeacherInfoActivity.class, card).setup().get();
		assertEquals("陈静", School.text(teacher, R.id.tv_teacherName));
		assertEquals("13800000003", ((TeaAndStuBean) card.getSerializableExtra("userInfo")).getPHONE());
	}

	/** Each group as the list shows it: its name, (count) and its members' names. */
	private static String shown(ExpandableListView list) {
		// Builds the line from the adapter, not from the views on screen: each group becomes
		// "name(count)" followed by a space and each child's name, and groups are joined by " | ".
		// For example, a group "A" with count 1 and child "B" gives "A(1) B".
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// Each call to getGroupView with a null convertView gives a view to read; one is read
			// for the name and another for the count.
			sb.append(g > 0 ? " | " : "").append(text(a.getGroupView(g, false, null, list), R.id.contacts_tv_parent_name))
					.append("(").append(text(a.getGroupView(g, false, null, list), R.id.contacts_tv_parent_count)).append(")");
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				sb.append(" ").append(text(a.getChildView(g, c, false, null, list), R.id.contacts_tv_child_name));
			}
		}
		return sb.toString();
	}

	/**
	 * Reads a TextView's text by id inside a given view.
	 */
	private static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
