/*
 * Edits teacher 20001's home menus in MainMenuManageActivity and checks that the home grid keeps
 * the new order. The test opens the manager from the eighth home tile and switches to edit mode.
 * It removes the third of "my" menus, adds 参考资料 from the other menus, and drags the first tile
 * onto the second. It then finishes, waits for result code 389 and hands it to home. A fresh
 * sign-in and a new home screen must then show the same eight tiles.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.study.activity.MainMenuManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * "All apps": in edit mode a menu is removed, another added and two swapped by dragging; "完成"
 * reports the order, which the home grid shows on return and after the next login.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuEditTest {

	/**
	 * The expected home tiles in order. The manager's grid holds only the first seven, and 全部功能 is
	 * the home grid's last tile.
	 */
	private static final List<String> EDITED = Arrays.asList("公告", "作业", "成绩", "通讯录", "班级管理", "校园考勤", "参考资料", "全部功能");

	/**
	 * Every tile is built through the adapter rather than read from child views, so tiles not laid
	 * out still count.
	 */
	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		Adapter tiles = grid.getAdapter();
		for (int i = 0; i < tiles.getCount(); i++) {
			names.add(((TextView) tiles.getView(i, null, grid).findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	private static GridView homeMenus(HomeActivity home) throws Exception {
		GridView menu = (GridView) home.findViewById(R.id.gv_main_menu);
		// Home is read only once all eight tiles are in.
		School.waitFor(() -> menu.getAdapter().getCount() == 8);
		return menu;
	}

	@Test
	public void theEditedOrderIsStoredAndShownOnReturnAndAfterTheNextLogin() throws Exception {
		School.signedIn("20001");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView menu = homeMenus(home);
		// Tile 7, the last one, opens the manager.
		menu.getAdapter().getView(7, null, menu).performClick();
		Intent manage = shadowOf(home).getNextStartedActivity();
		MainMenuManageActivity screen = Robolectric.buildActivity(MainMenuManageActivity.class, manage).setup().get();
		GridView mine = (GridView) screen.findViewById(R.id.dgv_my_menus);
		GridView others = (GridView) screen.findViewById(R.id.gv_other_menus);
		School.waitFor(() -> mine.getChildCount() == 7);

		// The first press of btn_function enters edit mode.
		screen.findViewById(R.id.btn_function).performClick();
		// Deletes the third of "my" menus. Idling lets the grids rebind before the other list is
		// searched.
		mine.getChildAt(2).findViewById(R.id.iv_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The menu to add is found by name in the other grid, so its position does not matter.
		int added = names(others).indexOf("参考资料");
		others.getAdapter().getView(added, null, others).findViewById(R.id.iv_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Drag: down on child 0, a hold 50 ms past the long-press timeout, moves onto child 1,
		// then up.
		School.touch(mine, MotionEvent.ACTION_DOWN, mine.getChildAt(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		School.touch(mine, MotionEvent.ACTION_MOVE, mine.getChildAt(1));
		School.touch(mine, MotionEvent.ACTION_MOVE, mine.getChildAt(1));
		School.touch(mine, MotionEvent.ACTION_UP, mine.getChildAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		// After the edits, "my" menus must equal the first seven expected names.
		assertEquals(EDITED.subList(0, 7), names(mine));

		// The second press finishes editing, and the screen reports result code 389.
		screen.findViewById(R.id.btn_function).performClick();
		School.waitFor(() -> shadowOf(screen).getResultCode() == 389);
		// Home receives that code with no data.
		shadowOf(home).receiveResult(manage, 389, null);
		School.waitFor(() -> names(menu).equals(EDITED));

		// Signing in again and building a new home screen shows that the order outlives this
		// activity.
		School.signedIn("20001");
		assertEquals(EDITED, names(homeMenus(Robolectric.buildActivity(HomeActivity.class).setup().get())));
	}
}
