/*
 * Checks that the class circle and album entries open ClassCircleNewActivity and
 * ClassPhotoNewActivity. The entries are tried first from the other-menus grid of the all-apps
 * screen, then from the home's main and static grids after a menu reply is fed into
 * HomeActivity.onEventRunEnd. assertOpens clicks every item whose texts include the name and
 * compares the class of the next started activity.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.personal_center.activity.ClassCircleNewActivity;
import com.obderel.flteacher.personal_center.activity.ClassPhotoNewActivity;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.study.activity.MainMenuManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The class circle (APPCODE 6) and class albums (7), which the server lists among the other
 * modules, open their screens from "all apps" and, once on the home menu, from both of its grids.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuClassCircleTest {

	@Test
	public void theClassCircleAndAlbumEntriesOpenTheirScreens() throws Exception {
		School.zhangLoggedIn();
		MainMenuManageActivity all = Robolectric.buildActivity(MainMenuManageActivity.class).setup().get();
		GridView others = (GridView) all.findViewById(R.id.gv_other_menus);
		School.waitForText(others, "班级相册");
		assertOpens(all, others, "班级圈", ClassCircleNewActivity.class);
		assertOpens(all, others, "班级相册", ClassPhotoNewActivity.class);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView mine = (GridView) home.findViewById(R.id.gv_main_menu);
		School.waitForText(mine, "全部功能");
		// In this reply APPCODE 6 has ISTATIC 0 and APPCODE 7 has ISTATIC 1, and the circle is
		// then looked for in gv_main_menu and the album in gv_static_menu.
		home.onEventRunEnd(0, "{\"code\":200,\"response\":{\"MYMODE\":[{\"APPCODE\":6,\"APPNAME\":\"班级圈\",\"ISTATIC\":0},"
				+ "{\"APPCODE\":7,\"APPNAME\":\"班级相册\",\"ISTATIC\":1}],\"OTHERMODE\":[]}}");
		// Idling the main looper lets the grids take the reply before their items are searched.
		ShadowLooper.idleMainLooper();
		assertOpens(home, mine, "班级圈", ClassCircleNewActivity.class);
		assertOpens(home, (GridView) home.findViewById(R.id.gv_static_menu), "班级相册", ClassPhotoNewActivity.class);
	}

	private static void assertOpens(Activity screen, GridView grid, String name, Class<?> expected) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if (School.texts(item).contains(name)) {
				// In the all-apps grid the click goes to the iv_icon view; in the home's grids it
				// goes to the whole item.
				View icon = item.findViewById(R.id.iv_icon);
				(grid.getId() == R.id.gv_other_menus ? icon : item).performClick();
			}
		}
		// Only the next started activity is checked, so if no item matches, the intent is null and
		// the assertion fails.
		assertEquals(expected.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
