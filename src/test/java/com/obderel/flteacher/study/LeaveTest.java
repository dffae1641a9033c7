/*
 * Runs teacher 21001's leave screens. One test answers two pending requests from the list,
 * approving one and rejecting the other with a reason. It then reloads the approved and rejected
 * pages, finds each request on its page, and checks the stored reply. The other test opens request
 * 21404 by id and approves it there. The helpers find a page's fragment by class and reach its
 * inner list. answer drives the detail screen opened by the last tap and passes its result back to
 * the leave screen, which is how the pending list learns of each answer.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.Franmet.LeaveDisposeFragment;
import com.obderel.flteacher.study.activity.Franmet.LeaveProcessedFragmentNO;
import com.obderel.flteacher.study.activity.Franmet.LeaveProcessedFragmentOk;
import com.obderel.flteacher.study.activity.LeaveAcitivty;
import com.obderel.flteacher.study.activity.LeaveDetailsForLeaveIdActivity;
import com.obderel.flteacher.study.activity.LeaveDisposeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * A head teacher's leave requests: pending, approved and rejected lists, answering them from the
 * list and from a message that opens one request by id.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

	@Test
	public void aHeadTeacherApprovesOneAndRejectsOneWithAReasonAndTheyMoveBetweenTheLists() throws Exception {
		School.signedIn("21001");
		LeaveAcitivty leave = Robolectric.buildActivity(LeaveAcitivty.class).setup().get();
		// list waits until the pending page's fragment and its view exist before the ListView is
		// looked up.
		ListView pending = list(leave, LeaveDisposeFragment.class, R.id.leave_dispose_pullrefresh);
		// Both requests must be loaded before either is tapped.
		School.waitForRow(pending, R.id.item_leave_dispose_tv_reason, "发烧，请假一天");
		School.waitForRow(pending, R.id.item_leave_dispose_tv_reason, "随家人回老家");

		// tapRow starts LeaveDisposeDetailActivity; answer builds it from the Intent this tap
		// captured.
		School.tapRow(pending, R.id.item_leave_dispose_tv_reason, "发烧，请假一天");
		answer(leave, null);
		School.tapRow(pending, R.id.item_leave_dispose_tv_reason, "随家人回老家");
		answer(leave, "请先和班主任电话说明");
		// After both results have been handed back, neither request remains pending.
		assertFalse(School.rows(pending, R.id.item_leave_dispose_tv_reason).contains("发烧，请假一天"));
		assertFalse(School.rows(pending, R.id.item_leave_dispose_tv_reason).contains("随家人回老家"));

		// The approved and rejected pages are reloaded explicitly with loadData(true) before they
		// are read.
		for (Fragment f : leave.getSupportFragmentManager().getFragments()) {
			if (f instanceof LeaveProcessedFragmentOk) {
				((LeaveProcessedFragmentOk) f).loadData(true);
			} else if (f instanceof LeaveProcessedFragmentNO) {
				((LeaveProcessedFragmentNO) f).loadData(true);
			}
		}
		School.waitForRow(list(leave, LeaveProcessedFragmentOk.class, R.id.leave_processed_pullrefresh),
				R.id.item_leave_processed_tv_reason, "发烧，请假一天");
		School.waitForRow(list(leave, LeaveProcessedFragmentNO.class, R.id.leave_processed_pullrefresh_no),
				R.id.item_leave_processed_tv_reason, "随家人回老家");
		// Request 21403 is the rejected one, and the reason typed in answer is stored as its
		// REPLYCONTENT.
		assertEquals("请先和班主任电话说明", School.call("21001", "GetLeaveByID", "{\"LeaveID\":21403}")
				.getAsJsonObject("response").get("REPLYCONTENT").getAsString());
	}

	@Test
	public void aRequestOpenedByIdFromAMessageIsAnsweredThere() throws Exception {
		School.signedIn("21001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveDetailsForLeaveIdActivity.class).putExtra("id", 21404);
		final LeaveDetailsForLeaveIdActivity detail = Robolectric.buildActivity(LeaveDetailsForLeaveIdActivity.class, intent).setup().get();
		// The name is awaited first, because the detail loads after setup.
		School.waitFor(() -> School.text(detail, R.id.leave_dispose_detail_tv_name).equals("黄诗涵"));
		assertEquals("牙疼，上午去看牙医", School.text(detail, R.id.leave_dispose_detail_content));
		// Submitting without changing the state approves, as in answer with a null reason; the
		// stored LEAVESTATUS then reads 1.
		detail.findViewById(R.id.btn_function).performClick();
		School.waitForTip();
		assertEquals(1, School.call("21001", "GetLeaveByID", "{\"LeaveID\":21404}").getAsJsonObject("response").get("LEAVESTATUS").getAsInt());
	}

	/** The list of a page (fragment) of the leave screen, once the class's pages are in. */
	private static ListView list(LeaveAcitivty leave, Class<?> page, int id) throws Exception {
		// Both the fragment and its view are required, since the view can be null while a fragment
		// is already in the manager. page is called twice and scans the fragments each time.
		School.waitFor(() -> page(leave, page) != null && page(leave, page).getView() != null);
		return ((PullToRefreshListView) page(leave, page).getView().findViewById(id)).getRefreshableView();
	}

	private static Fragment page(LeaveAcitivty leave, Class<?> page) {
		// Returns the first fragment of the given class, or null if none has been added yet.
		for (Fragment f : leave.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	/** Approves (reason null) or rejects the request just tapped, and hands the result back to the list. */
	private static void answer(LeaveAcitivty leave, String reason) throws Exception {
		// The Intent started by the row tapped just before this call.
		Intent opened = shadowOf(leave).getNextStartedActivity();
		LeaveDisposeDetailActivity detail = Robolectric.buildActivity(LeaveDisposeDetailActivity.class, opened).setup().get();
		if (reason != null) {
			// To reject, the state selector opens a dialog where unpass is chosen. A first submit
			// with no reason must show the hint toast, and only then is the reason typed.
			detail.findViewById(R.id.leave_dispose_detail_tv_select_state).performClick();
			School.tapInDialog(detail.getString(R.string.unpass));
			detail.findViewById(R.id.btn_function).performClick();
			assertEquals(detail.getString(R.string.et_leave_content_hint), ShadowToast.getTextOfLatestToast());
			((EditText) detail.findViewById(R.id.leave_dispose_detail_et_unpass_reson)).setText(reason);
		}
		// Both paths end here. The tip's message confirms the approval went through.
		detail.findViewById(R.id.btn_function).performClick();
		assertEquals("审批完成", ((TextView) School.waitForTip().findViewById(R.id.core2_integral_msg)).getText().toString());
		// The result is delivered to the leave screen, which drops the answered row from its
		// pending list.
		shadowOf(leave).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}
}
