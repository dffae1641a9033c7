/*
 * Stores a teacher under USER_TEACHER in preferences, builds HomeActivity, feeds it MENU_REPLY
 * through onEventRunEnd and clicks the three tiles in order. Each click must start the
 * message-centre activity at the same index.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.study.messageOA.MailHomeActivity;
import com.obderel.flteacher.study.messageOA.MessageHomeActivity;
import com.obderel.flteacher.study.messageOA.OAMessageHomeActivity;
import com.obderel.flteacher.utils.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen's menu opens the message-centre screens by APPCODE.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuMessageCentreTest {

	/**
	 * Codes 42, 43 and 44 are listed in the same order as the expected classes in the test, so
	 * tile i must open class i.
	 */
	private static final String MENU_REPLY = "{\"code\":200,\"response\":{\"MYMODE\":["
			+ "{\"APPCODE\":42,\"APPNAME\":\"OA公告\",\"ISTATIC\":0},"
			+ "{\"APPCODE\":43,\"APPNAME\":\"邮件\",\"ISTATIC\":0},"
			+ "{\"APPCODE\":44,\"APPNAME\":\"消息中心\",\"ISTATIC\":0}],\"OTHERMODE\":[]}}";

	@Test
	public void messageCentreEntriesOpenTheirScreens() {
		// This test signs in by writing the teacher straight into preferences, not through School.
		PreferencesService.setSetting_Str(RuntimeEnvironment.getApplication(), "USER_TEACHER",
				"{\"FK_USERID\":\"7\",\"NAME\":\"王老师\",\"ACCOUNT\":\"t1\",\"ORGANIZATIONID\":3,\"ORGANIZATIONTYPE\":2}");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onEventRunEnd(0, MENU_REPLY);
		// Idling the main looper lets the grid take the reply before its children are clicked.
		shadowOf(Looper.getMainLooper()).idle();
		GridView menu = (GridView) home.findViewById(R.id.gv_main_menu);
		Class<?>[] expected = { OAMessageHomeActivity.class, MailHomeActivity.class, MessageHomeActivity.class };
		for (int i = 0; i < expected.length; i++) {
			menu.getChildAt(i).performClick();
			assertEquals(expected[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
