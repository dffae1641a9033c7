/*
 * Tests the feedback conversation of user 1001. The list must load at least two messages, a blank
 * message is refused with a toast, and a sent message becomes the last row while the input is
 * cleared. The last helper reads the final row's text from whichever side of the bubble is
 * visible.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.OperationHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback: the conversation with the school, and a new message that shows at once; an empty one
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	/**
	 * The list carries header views, so rows come from the wrapped adapter. A row whose
	 * rl_right_content is VISIBLE is read from tv_right_message, any other row from
	 * tv_left_message.
	 */
	private static String last(ListView list) {
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = rows.getView(rows.getCount() - 1, null, list);
		return ((TextView) row.findViewById(row.findViewById(R.id.rl_right_content).getVisibility() == View.VISIBLE
				? R.id.tv_right_message : R.id.tv_left_message)).getText().toString();
	}

	@Test
	public void theConversationShowsAndANewMessageJoinsIt() throws Exception {
		School.signedIn("1001");
		OperationHelpActivity screen = Robolectric.buildActivity(OperationHelpActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.rlv_message);
		School.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= 2);
		assertEquals("您好，已记录您的建议，下个版本会按班级分组显示。", last(list));

		EditText text = (EditText) screen.findViewById(R.id.et_content);
		// Three spaces count as empty, so the send is refused and the toast asks for feedback.
		text.setText("   ");
		screen.findViewById(R.id.tv_send).performClick();
		assertEquals("请填写反馈意见后再提交哦！", ShadowToast.getTextOfLatestToast());

		text.setText("通知能否支持定时发送？");
		screen.findViewById(R.id.tv_send).performClick();
		School.waitFor(() -> last(list).equals("通知能否支持定时发送？"));
		// A message that was sent leaves the input empty.
		assertEquals("", text.getText().toString());
	}
}
