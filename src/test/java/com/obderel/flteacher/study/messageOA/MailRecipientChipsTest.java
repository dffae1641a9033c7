/*
 * Checks the chip layout of the reply-all recipient list: MailSendActivity is built with tag "all"
 * from a draft placed in its static mOldData, and the laid-out RecyclerView children are walked in
 * order. Since the draft and both user lists are static, clearDraft resets them after each test so
 * later tests start empty.
 */
package com.obderel.flteacher.study.messageOA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obderel.flteacher.R;
import com.obderel.flteacher.study.messageOA.bean.MailDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Replying to all puts the recipients as chips that run left to right and wrap when the next one
 * does not fit the row (FlowLayoutManagerNew).
 */
@RunWith(RobolectricTestRunner.class)
public class MailRecipientChipsTest {

	@After
	public void clearDraft() {
		MailSendActivity.mOldData = null;
		MailSendActivity.mUserInfoList.clear();
		MailSendActivity.mUserCopyInfoList.clear();
	}

	@Test
	public void recipientChipsRunLeftToRightAndWrap() {
		StringBuilder recipients = new StringBuilder();
		// Builds six recipients with ids 101 to 106; the comma goes before every entry but the
		// first, keeping the JSON array valid.
		for (int i = 1; i <= 6; i++) {
			recipients.append(i > 1 ? "," : "").append("{\"id\":\"").append(100 + i).append("\",\"name\":\"语文组第")
					.append(i).append("位老师\"}");
		}
		MailSendActivity.mOldData = new Gson().fromJson("{\"boxType\":\"0\",\"mailInfo\":{\"sendUserid\":\"100\","
				+ "\"sendUsername\":\"教务处\",\"subject\":\"期中安排\",\"important\":\"0\",\"recipientList\":["
				+ recipients + "],\"copytoList\":[]}}", MailDetail.class);
		MailSendActivity screen = Robolectric.buildActivity(MailSendActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MailSendActivity.class).putExtra("tag", "all")).setup().get();
		// Idling the main looper runs posted work so the chips are laid out before their positions
		// are read.
		shadowOf(Looper.getMainLooper()).idle();

		RecyclerView chips = (RecyclerView) screen.findViewById(R.id.mail_send_rv);
		assertEquals(8, chips.getChildCount());
		int end = chips.getWidth() - chips.getPaddingRight();
		int lines = 1;
		int lineBottom = chips.getChildAt(0).getBottom();
		// On the same row a chip must start where the previous one ends; on a new row it must
		// start at the left padding, directly below the lowest bottom so far, and only because it
		// would not fit after the previous chip; every chip must end within the width minus right
		// padding.
		for (int i = 1; i < chips.getChildCount(); i++) {
			View previous = chips.getChildAt(i - 1);
			View chip = chips.getChildAt(i);
			assertTrue(chip.getRight() <= end);
			if (chip.getTop() == previous.getTop()) {
				assertEquals(previous.getRight(), chip.getLeft());
			} else {
				lines++;
				assertEquals(chips.getPaddingLeft(), chip.getLeft());
				assertEquals(lineBottom, chip.getTop());
				assertTrue(previous.getRight() + chip.getWidth() > end);
			}
			lineBottom = Math.max(lineBottom, chip.getBottom());
		}
		// At least one wrap must happen, so the test fails if all chips fit on one row.
		assertTrue(lines > 1);
		// Child 1 must be the sender, so the sender is placed among the chips ahead of the six
		// listed recipients.
		assertEquals("教务处", ((TextView) chips.getChildAt(1).findViewById(R.id.item_send_name_tv)).getText().toString());
	}
}
