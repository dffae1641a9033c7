/*
 * One Robolectric test that opens the colleague contact card with a teacher made by Gson from JSON
 * and passed as the userInfo extra. Another teacher is stored first as the logged user. It checks
 * the name, the title and the phone shown, and that GENDER 0 shows the female label. It also
 * checks that the phone view is disabled, the points row is hidden and the function layout is
 * visible.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obderel.flteacher.R;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.study.activity.ContactsTeacherInfoActivity;
import com.obderel.flteacher.utils.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A colleague's contact card shows the teacher from the extras, read-only, with the private rows hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTeacherInfoTest {

	@Test
	public void aColleaguesCardShowsTheTeacherReadOnly() {
		// The stored user has FK_USERID 7 and the card's teacher 12, so the card shows someone
		// other than the logged teacher.
		PreferencesService.setSetting_Str(RuntimeEnvironment.getApplication(), "USER_TEACHER",
				"{\"FK_USERID\":\"7\",\"NAME\":\"王老师\",\"ACCOUNT\":\"t1\",\"ORGANIZATIONID\":3,\"ORGANIZATIONTYPE\":2}");
		// INTEGRATION is set to 35, yet the points row must be hidden on a colleague's card.
		TeaAndStuBean teacher = new Gson().fromJson("{\"FK_USERID\":\"12\",\"NAME\":\"李老师\",\"GENDER\":0,"
				+ "\"THETITLE\":\"教研组长\",\"PHONE\":\"13800000000\",\"INTEGRATION\":35}", TeaAndStuBean.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsTeacherInfoActivity.class)
				.putExtra("userInfo", teacher);
		ContactsTeacherInfoActivity card = Robolectric.buildActivity(ContactsTeacherInfoActivity.class, intent).setup().get();

		assertEquals("李老师", text(card, R.id.tv_teacherName));
		assertEquals("女", text(card, R.id.tv_gender));
		assertEquals("教研组长", text(card, R.id.tv_theTitle));
		assertEquals("13800000000", text(card, R.id.tv_phone));
		// The phone view is disabled, which keeps the card read-only.
		assertFalse(card.findViewById(R.id.tv_phone).isEnabled());
		assertEquals(View.GONE, card.findViewById(R.id.ly_integration).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.functionLayout).getVisibility());
	}

	/**
	 * Reads a TextView's text by id on the card.
	 */
	private static String text(ContactsTeacherInfoActivity card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}
}
