/*
 * Opens ClassCircleCreateActivity through its launch helper with three classes and the first one
 * selected. The test clicks the class label to open the action sheet, clicks the sheet's second
 * item, and checks that the label switches to the second class. This ties the sheet's 1-based item
 * numbering to the activity's list lookup.
 */
package com.obderel.flteacher.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.personal_center.activity.ClassCircleCreateActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The action sheet numbers its items from 1; the class picker of a new class-circle post relies
 * on it (classInfos.get(which - 1)).
 */
@RunWith(RobolectricTestRunner.class)
public class ActionSheetDialogTest {

	/**
	 * The grade is fixed, so the shown label is grade plus class name: classOf(32, "2班") displays
	 * "一年级2班".
	 */
	private static TeacherClassRoleInfo classOf(int id, String name) {
		TeacherClassRoleInfo info = new TeacherClassRoleInfo();
		info.setFK_CLASSID(id);
		info.setGRADENAME("一年级");
		info.setCLASSNAME(name);
		return info;
	}

	@Test
	public void pickingTheSecondClassInTheSheetSelectsTheSecondClass() {
		List<TeacherClassRoleInfo> classes = new ArrayList<TeacherClassRoleInfo>();
		classes.add(classOf(31, "1班"));
		classes.add(classOf(32, "2班"));
		classes.add(classOf(33, "3班"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The launch Intent is recorded by the host, not run, so it is taken and used to build the
		// real activity.
		ClassCircleCreateActivity.launch(host, classes.get(0), classes);
		Intent launch = shadowOf(host).getNextStartedActivity();
		ClassCircleCreateActivity create = Robolectric.buildActivity(ClassCircleCreateActivity.class, launch).setup()
				.get();
		TextView className = (TextView) create.findViewById(R.id.class_circle_tv_class_name);
		assertEquals("一年级1班", className.getText().toString());

		className.performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		LinearLayout items = (LinearLayout) sheet.findViewById(R.id.core2_sheet_content);
		// Child index 1 of the sheet's content layout is the second class, and clicking it must
		// lead to classInfos.get(1).
		assertEquals("一年级2班", ((TextView) items.getChildAt(1)).getText().toString());
		items.getChildAt(1).performClick();
		// Runs any work the click posted to the main thread before the label is checked.
		ShadowLooper.idleMainLooper();

		assertEquals("一年级2班", className.getText().toString());
	}
}
