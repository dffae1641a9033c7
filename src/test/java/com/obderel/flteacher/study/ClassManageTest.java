/*
 * Robolectric tests of the class management screen, signed in as teacher 21003 through
 * School.signedIn and checked against the server with School.call to GetClassMessageContent for
 * class 21102. open() starts the screen on the page given by the show_location extra and waits
 * until the member list shows a known member. The tests approve and reject join requests and
 * change the class code under its six-character rule. They edit a member's address and phone,
 * passing each editor's result back to the details screen with receiveResult, and then remove a
 * parent and the student.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.ActivityManageClassStudent;
import com.obderel.flteacher.study.activity.ClassManageParentInfoActivity;
import com.obderel.flteacher.study.activity.ManageClassValidateCodeActivity;
import com.obderel.flteacher.study.activity.ManageStudentInfoDetailsActivity;
import com.obderel.flteacher.study.activity.ModifyClassValidateCodeActivity;
import com.obderel.flteacher.study.activity.StudentCommonContactInformationActivity;
import com.obderel.flteacher.study.activity.TeacherModifyStudentInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/**
 * A head teacher's class (21102, of teacher 21003): its members and join requests, approved and
 * rejected; its class code; a student's details edited, a parent and a student removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassManageTest {

	/**
	 * The tests call this with 1 before using the join requests list and with 0 before using the
	 * members list.
	 */
	private static ActivityManageClassStudent open(int page) throws Exception {
		School.signedIn("21003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityManageClassStudent.class).putExtra("show_location", page);
		ActivityManageClassStudent manage = Robolectric.buildActivity(ActivityManageClassStudent.class, intent).setup().get();
		// Whatever page is open, it waits for a known member row, so the member list has loaded
		// before the test acts.
		School.waitForRow((ListView) manage.findViewById(R.id.lv_students), R.id.name, "郑一鸣");
		return manage;
	}

	@Test
	public void joinRequestsApprovedBecomeMembersAndRejectedOnesGo() throws Exception {
		ActivityManageClassStudent manage = open(1);
		final ListView requests = ((PullToRefreshListView) manage.findViewById(R.id.lv_review)).getRefreshableView();
		School.waitForRow(requests, R.id.tv_name, "周子墨");
		((CheckBox) School.row(requests, R.id.tv_name, "周子墨").findViewById(R.id.ck_check_parent)).setChecked(true);
		manage.findViewById(R.id.tv_pass).performClick();
		// An approved request must both appear among members and leave the requests list.
		School.waitForRow((ListView) manage.findViewById(R.id.lv_students), R.id.name, "周子墨");
		School.waitFor(() -> !School.rows(requests, R.id.tv_name).contains("周子墨"));
		((CheckBox) School.row(requests, R.id.tv_name, "吴雨桐").findViewById(R.id.ck_check_parent)).setChecked(true);
		manage.findViewById(R.id.tv_unpass).performClick();
		// Rejecting the second request must leave the requests list empty, so the seed is expected
		// to hold just these two.
		School.waitFor(() -> School.rows(requests, R.id.tv_name).isEmpty());
		assertFalse(School.rows((ListView) manage.findViewById(R.id.lv_students), R.id.name).contains("吴雨桐"));
		// Server cross-check: the approved student's record must list the requesting parent first
		// in PARENTLIST.
		for (JsonElement e : School.call("21003", "GetClassMessageContent", "{\"ClassID\":21102}").getAsJsonObject("response")
				.getAsJsonArray("STUDENT")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("STUDENTNAME").getAsString().equals("周子墨")) {
				assertEquals("周强", s.getAsJsonArray("PARENTLIST").get(0).getAsJsonObject().get("PARENTNAME").getAsString());
			}
		}
	}

	@Test
	public void theClassCodeIsShownAndChangedToSixCharacters() throws Exception {
		ActivityManageClassStudent manage = open(0);
		manage.findViewById(R.id.btn_function).performClick();
		ManageClassValidateCodeActivity code = School.next(manage, ManageClassValidateCodeActivity.class).get();
		// The class code as seeded on the server.
		assertEquals("H6J9C3", School.text(code, R.id.tv_validate_code));
		code.findViewById(R.id.ll_modify_validate_code).performClick();
		final ModifyClassValidateCodeActivity modify = School.next(code, ModifyClassValidateCodeActivity.class).get();
		EditText input = (EditText) modify.findViewById(R.id.et_validate_code);
		// Five characters are refused with the length toast, and the screen stays open for the
		// six-character code.
		input.setText("A1B2C");
		modify.findViewById(R.id.btn_function).performClick();
		assertEquals("班级编码长度为6位！", ShadowToast.getTextOfLatestToast());
		input.setText("A1B2C3");
		modify.findViewById(R.id.btn_function).performClick();
		School.waitFor(() -> modify.isFinishing());
		// The code screen shows the new code as soon as the editor finishes, as does the server's
		// INVITECODE.
		assertEquals("A1B2C3", School.text(code, R.id.tv_validate_code));
		assertEquals("A1B2C3", School.call("21003", "GetClassMessageContent", "{\"ClassID\":21102}").getAsJsonObject("response")
				.get("INVITECODE").getAsString());
	}

	@Test
	public void aStudentsDetailsAreEditedThenAParentAndTheStudentAreRemoved() throws Exception {
		ActivityManageClassStudent manage = open(0);
		ListView members = (ListView) manage.findViewById(R.id.lv_students);
		// a search cleared lists the members in the order first shown (by pinyin) again
		List<String> shown = School.rows(members, R.id.name);
		EditText search = (EditText) manage.findViewById(R.id.search_et);
		// Typing and then clearing the filter must bring back the list captured before the search.
		search.setText("郑");
		search.setText("");
		assertEquals(shown, School.rows(members, R.id.name));
		School.tapRow(members, R.id.name, "郑一鸣");
		ManageStudentInfoDetailsActivity details = School.next(manage, ManageStudentInfoDetailsActivity.class).get();
		details.findViewById(R.id.ll_address).performClick();
		// Robolectric does not run a started screen, so the editor is built from the details
		// screen's intent, and its result is handed back with receiveResult.
		Intent editing = shadowOf(details).getNextStartedActivity();
		final TeacherModifyStudentInfoActivity address = Robolectric.buildActivity(TeacherModifyStudentInfoActivity.class, editing).setup().get();
		((EditText) address.findViewById(R.id.et_content)).setText("和平路5号");
		address.findViewById(R.id.btn_function).performClick();
		School.waitFor(() -> address.isFinishing());
		shadowOf(details).receiveResult(editing, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		assertEquals("和平路5号", School.text(details, R.id.tv_address));
		details.findViewById(R.id.ll_phone).performClick();
		editing = shadowOf(details).getNextStartedActivity();
		final StudentCommonContactInformationActivity phone = Robolectric.buildActivity(StudentCommonContactInformationActivity.class, editing)
				.setup().get();
		((EditText) phone.findViewById(R.id.et_phone)).setText("13912345678");
		phone.findViewById(R.id.btn_function).performClick();
		// The phone editor is awaited by its result intent rather than by finishing.
		School.waitFor(() -> shadowOf(phone).getResultIntent() != null);
		shadowOf(details).receiveResult(editing, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
		assertEquals("13912345678", School.text(details, R.id.tv_common_contact_information));
		// Both edits must reach the server, seen as ADDRESS and PHONE in the class content JSON.
		String held = School.call("21003", "GetClassMessageContent", "{\"ClassID\":21102}").toString();
		assertTrue(held.contains("\"ADDRESS\":\"和平路5号\"") && held.contains("\"PHONE\":\"13912345678\""));

		School.tapRow(members, R.id.name, "冯雪");
		details = School.next(manage, ManageStudentInfoDetailsActivity.class).get();
		ListView parents = (ListView) details.findViewById(R.id.lv_parent);
		School.tapRow(parents, R.id.tv_name, "冯丽");
		Intent opened = shadowOf(details).getNextStartedActivity();
		final ClassManageParentInfoActivity parent = Robolectric.buildActivity(ClassManageParentInfoActivity.class, opened).setup().get();
		parent.findViewById(R.id.btn_function).performClick();
		// Removal takes the popup option and then the confirm button in the dialog.
		tapInPopup("删除该家长");
		School.tapInDialog("确定");
		School.waitFor(() -> parent.isFinishing());
		shadowOf(details).receiveResult(opened, shadowOf(parent).getResultCode(), shadowOf(parent).getResultIntent());
		// After the parent screen's result is delivered, the parent list drops the removed parent.
		assertFalse(School.rows(parents, R.id.tv_name).contains("冯丽"));
		details.findViewById(R.id.btn_function).performClick();
		tapInPopup("删除该学生");
		School.tapInDialog("确定");
		// The lambda needs an effectively final variable, and details was reassigned above.
		final ManageStudentInfoDetailsActivity removing = details;
		School.waitFor(() -> removing.isFinishing());
		// The removed student no longer appears anywhere in the class content JSON.
		assertFalse(School.call("21003", "GetClassMessageContent", "{\"ClassID\":21102}").toString().contains("冯雪"));
	}

	private static void tapInPopup(String text) {
		// Takes the last popup window the application shadow recorded and taps the view with that
		// text in its content.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		School.find(popup.getContentView(), text).performClick();
	}
}
