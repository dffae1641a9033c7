/*
 * Checks one drag in MainMenuManageActivity without the service. A teacher is stored in
 * preferences, and the menu reply is handed to the screen directly through onEventRunEnd. After a
 * long press on the first tile and a move onto the second, the first two tiles must have swapped
 * while the third stays in place.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.MainMenuManageActivity;
import com.obderel.flteacher.utils.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * In edit mode a long press and drag on "my apps" swaps the dragged menu with the one under the finger.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuManageDragTest {

	/**
	 * Three "my" menus and no others, in the code/response shape the screen parses.
	 */
	private static final String MENU_REPLY = "{\"code\":200,\"response\":{\"MYMODE\":["
			+ "{\"APPCODE\":1,\"APPNAME\":\"公告\",\"ISTATIC\":0},"
			+ "{\"APPCODE\":4,\"APPNAME\":\"通讯录\",\"ISTATIC\":0},"
			+ "{\"APPCODE\":9,\"APPNAME\":\"报修\",\"ISTATIC\":0}],\"OTHERMODE\":[]}}";

	@Test
	public void draggingTheFirstMenuOntoTheSecondSwapsThem() {
		// The signed-in teacher is stored as JSON under USER_TEACHER before the screen is built.
		PreferencesService.setSetting_Str(RuntimeEnvironment.getApplication(), "USER_TEACHER",
				"{\"FK_USERID\":\"7\",\"NAME\":\"王老师\",\"ACCOUNT\":\"t1\",\"ORGANIZATIONID\":3,\"ORGANIZATIONTYPE\":2}");
		MainMenuManageActivity screen = Robolectric.buildActivity(MainMenuManageActivity.class).setup().get();
		// Idles the main looper until a toast appears or five seconds pass, so the screen's own
		// startup work has run before the reply below is handed in. The loop ends at the deadline
		// even if no toast comes.
		long end = System.currentTimeMillis() + 5000;
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		// The grid now holds exactly the three tiles of MENU_REPLY.
		screen.onEventRunEnd(0, MENU_REPLY);
		// Enters edit mode, then idles so the tiles are laid out as children.
		screen.findViewById(R.id.btn_function).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) screen.findViewById(R.id.dgv_my_menus);

		// Source and target views are taken before the drag, because child order changes once the
		// tiles swap.
		View from = grid.getChildAt(0);
		View to = grid.getChildAt(1);
		School.touch(grid, MotionEvent.ACTION_DOWN, from);
		// The hold lasts 50 ms past the long-press timeout, which starts the drag before the
		// moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		School.touch(grid, MotionEvent.ACTION_MOVE, to);
		School.touch(grid, MotionEvent.ACTION_MOVE, to);
		School.touch(grid, MotionEvent.ACTION_UP, to);
		shadowOf(Looper.getMainLooper()).idle();

		// Dragging child 0 onto child 1 swaps those two tiles only; 报修 stays at position 2.
		assertEquals("通讯录", name(grid, 0));
		assertEquals("公告", name(grid, 1));
		assertEquals("报修", name(grid, 2));
	}

	private static String name(GridView grid, int position) {
		// Reads a laid-out child view, so position must be on screen.
		return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
	}
}
