/*
 * Walks the card flow from AttendanceActivity to ManageStudentAttendanceCardActivity and
 * ModifyStudentAttendanceCardActivty, building each screen from the intent the previous one
 * started. The first test binds a number for a teacher who has no card. It checks that number on
 * the card screen and, through cardShown, on the class screen, both the one opened before the bind
 * and a newly built one. The second test starts the bind screen with launch and checks three
 * things: an empty number is refused at once, a number held by another user is refused by the
 * server, and the old number stays bound.
 */
package com.obderel.flteacher.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.MainActivityTest;
import com.obderel.flteacher.attendance.activity.AttendanceActivity;
import com.obderel.flteacher.attendance.activity.ManageStudentAttendanceCardActivity;
import com.obderel.flteacher.attendance.activity.ModifyStudentAttendanceCardActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The teacher's own attendance card, bound from the class attendance screen ("考勤卡"); the server
 * keeps it and refuses a number bound to someone else.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceCardTest {

	/** A teacher of the attendance seed, with no card yet. */
	private static final String HUANGLAOSHI = "{\"FK_USERID\":\"18001\",\"ACCOUNT\":\"huanglaoshi\",\"NAME\":\"黄磊\","
			+ "\"ORGANIZATIONID\":1001,\"ORGANIZATIONTYPE\":1,\"USERTYPE\":1}";

	/**
	 * Waits for the class's two student rows, read with AttendanceTest's list reader, so the
	 * screen's data has arrived before its buttons are used.
	 */
	private static Activity classScreen() throws Exception {
		final AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
		School.waitFor(() -> AttendanceTest.students(screen).size() == 2);
		return screen;
	}

	/** The card number the class screen's "考勤卡" button hands the card screen. */
	private static String cardShown(Activity classScreen) {
		// Clicks the card button and consumes the intent it started, so each call needs its own
		// click. The number travels in the card_key extra.
		classScreen.findViewById(R.id.btn_function).performClick();
		Intent started = shadowOf(classScreen).getNextStartedActivity();
		assertEquals(ManageStudentAttendanceCardActivity.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("card_key");
	}

	@Test
	public void aTeacherBindsACardThatTheCardScreenAndTheClassScreenShow() throws Exception {
		School.withRights("18001", HUANGLAOSHI);
		Activity screen = classScreen();
		screen.findViewById(R.id.btn_function).performClick();
		ManageStudentAttendanceCardActivity card = Robolectric.buildActivity(ManageStudentAttendanceCardActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		// Before the bind, the not-bound layout is shown and the bound layout is hidden.
		assertTrue(card.findViewById(R.id.ll_not_bind).isShown());
		assertFalse(card.findViewById(R.id.rl_binded).isShown());

		card.findViewById(R.id.iv_add_card).performClick();
		final ModifyStudentAttendanceCardActivty bind = Robolectric.buildActivity(ModifyStudentAttendanceCardActivty.class,
				shadowOf(card).getNextStartedActivity()).setup().get();
		((EditText) bind.findViewById(R.id.et_attendance_card)).setText("0030018001");
		bind.findViewById(R.id.btn_function).performClick();
		School.waitFor(() -> bind.isFinishing());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		// The card screen shows the new card without being rebuilt, once the bind screen has
		// finished.
		assertTrue(card.findViewById(R.id.rl_binded).isShown());
		assertEquals("0030018001", AttendanceTest.text(card, R.id.tv_card_number));
		assertEquals("黄磊", AttendanceTest.text(card, R.id.tv_name));
		// Both the class screen opened before the bind and a newly built one hand over the new
		// number.
		assertEquals("0030018001", cardShown(screen));
		assertEquals("0030018001", cardShown(classScreen()));
	}

	@Test
	public void anEmptyNumberOrOneBoundToSomeoneElseIsRefused() throws Exception {
		School.withRights("1001", MainActivityTest.ZHANGLAOSHI);
		// A plain Activity serves as the starter for launch, which fills the field with the number
		// passed in.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ModifyStudentAttendanceCardActivty.launch(host, "0010001001");
		final ModifyStudentAttendanceCardActivty bind = Robolectric.buildActivity(ModifyStudentAttendanceCardActivty.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		EditText number = (EditText) bind.findViewById(R.id.et_attendance_card);
		assertEquals("0010001001", number.getText().toString());

		number.setText("");
		bind.findViewById(R.id.btn_function).performClick();
		// The empty number is refused without a request, so the toast is asserted without waiting.
		assertEquals("请输入考勤卡号", ShadowToast.getTextOfLatestToast());
		number.setText("0020002001");
		bind.findViewById(R.id.btn_function).performClick();
		// The refusal for a number held by another user comes with the server's reply, so this
		// step has to poll.
		School.waitFor(() -> "该考勤卡已被他人绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		// The refused number leaves the old one bound.
		assertEquals("0010001001", cardShown(classScreen()));
	}
}
