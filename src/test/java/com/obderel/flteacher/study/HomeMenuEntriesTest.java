/*
 * Feeds HomeActivity a menu of chosen APPCODEs through menu, then clicks the tiles in order and
 * compares each started activity with the expected class at the same index. Teacher 21001 opens
 * seven entries. For APPCODE 11 the same teacher gets no activity, only the no_teacher_role toast,
 * while user 21002 opens PublicMaintenanceRecordActivity. menu waits until the grid has children
 * from the server before applying its own reply.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.ActivityManageClassStudent;
import com.obderel.flteacher.study.activity.ContactsNewActivity;
import com.obderel.flteacher.study.activity.EvaluateStudentFragmentActivty;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.study.activity.LeaveAcitivty;
import com.obderel.flteacher.study.activity.PublicMaintenanceRecordActivity;
import com.obderel.flteacher.study.activity.PublicRepairActivity;
import com.obderel.flteacher.study.activity.ScoreCheckActivity;
import com.obderel.flteacher.study.activity.WorkManagementFranmetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * The home menu opens homework (without the resource server), leave, scores, contacts, class
 * management, repairs, evaluations and maintenance by APPCODE, with the permissions the teacher
 * has on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuEntriesTest {

	@Test
	public void theEntriesOpenTheirScreensWithTheTeachersPermissions() throws Exception {
		School.signedInWithoutWm("21001");
		// Codes 0, 2, 3, 4, 5, 9 and 10 pair by position with the seven classes below; for
		// example, code 9 pairs with PublicRepairActivity.
		HomeActivity home = menu(0, 2, 3, 4, 5, 9, 10);
		Class<?>[] expected = { WorkManagementFranmetActivity.class, LeaveAcitivty.class, ScoreCheckActivity.class,
				ContactsNewActivity.class, ActivityManageClassStudent.class, PublicRepairActivity.class,
				EvaluateStudentFragmentActivty.class };
		GridView tiles = (GridView) home.findViewById(R.id.gv_main_menu);
		for (int i = 0; i < expected.length; i++) {
			// getChildAt reads the laid-out tiles, so tile i is the entry for the ith code in the
			// reply.
			tiles.getChildAt(i).performClick();
			assertEquals(expected[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		// maintenance needs its permission, which the repairer has and this teacher not
		home = menu(11);
		((GridView) home.findViewById(R.id.gv_main_menu)).getChildAt(0).performClick();
		// Teacher 21001 starts nothing from APPCODE 11, so the next started intent is null.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.no_teacher_role), ShadowToast.getTextOfLatestToast());
		// Signing in as 21002 and building a fresh home makes the same tile open the maintenance
		// records.
		School.signedInWithoutWm("21002");
		home = menu(11);
		((GridView) home.findViewById(R.id.gv_main_menu)).getChildAt(0).performClick();
		assertEquals(PublicMaintenanceRecordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** The home screen once its menu (from the server) is in, then showing the entries appCodes. */
	private static HomeActivity menu(int... appCodes) throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		School.waitFor(() -> ((GridView) home.findViewById(R.id.gv_main_menu)).getChildCount() > 0);
		StringBuilder mine = new StringBuilder();
		for (int code : appCodes) {
			// Each code becomes an entry that uses the code as its name and has ISTATIC 0, with
			// entries joined by commas; codes 3 and 4 give
			// {"APPCODE":3,"APPNAME":"3","ISTATIC":0},{"APPCODE":4,...}.
			mine.append(mine.length() > 0 ? "," : "").append("{\"APPCODE\":").append(code).append(",\"APPNAME\":\"").append(code)
					.append("\",\"ISTATIC\":0}");
		}
		home.onEventRunEnd(0, "{\"code\":200,\"response\":{\"MYMODE\":[" + mine + "],\"OTHERMODE\":[]}}");
		// Idling the main looper applies the reply to the grid before the caller clicks a tile.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}
}
