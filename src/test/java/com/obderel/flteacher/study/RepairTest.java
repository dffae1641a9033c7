/*
 * Exercises repairs from both the reporter's and the repairer's side, pairing UI actions on
 * PublicRepairActivity and PublicMaintenanceRecordActivity with direct GetPropertyList calls.
 * records digs a records tab's list out of nested fragment managers, and mine returns the
 * reporter's records as the server holds them, so each change is checked both on screen and on the
 * server. The third test expects a request from 21001 already waiting for the repairer 21002.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.Franmet.RepairRecordFragment;
import com.obderel.flteacher.study.activity.PublicMaintenanceRecordActivity;
import com.obderel.flteacher.study.activity.PublicRepairActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Repairs: a teacher reports one to a repairer with photos, sees its own and the school's
 * records, cancels one and confirms one done; the repairer accepts one, which the reporter sees.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {

	@Test
	public void aReportWithAPhotoShowsInMyRecordsThenIsCancelledAndAnotherIsConfirmedDone() throws Exception {
		School.signedIn("21001");
		final PublicRepairActivity repair = Robolectric.buildActivity(PublicRepairActivity.class).setup().get();
		// The target field is filled asynchronously, so the repairer dialog is opened only once it
		// is non-empty.
		School.waitFor(() -> !School.text(repair, R.id.maintenance_want_tv_target).isEmpty());
		repair.findViewById(R.id.maintenance_want_tv_target).performClick();
		School.tapInDialog("刘建军");
		((EditText) repair.findViewById(R.id.maintenance_want_et_content)).setText("实验室水龙头漏水");
		((GridView) repair.findViewById(R.id.maintenance_want_image_gvex)).performItemClick(null, 0, 0);
		// Grid position 0 opens a source dialog; choosing the album and pickPhotos(repair, 1)
		// attach one photo, which the server record later shows as a single MEDIA entry.
		School.tapInDialog("相册");
		School.pickPhotos(repair, 1);
		repair.findViewById(R.id.btn_function).performClick();

		// After sending, tab 0 holds the reporter's own records; get(0) on the server list assumes
		// the newest record comes first.
		final ListView mine = records(repair, 0);
		School.waitForRow(mine, R.id.item_maintenance_record_tv_content, "实验室水龙头漏水");
		assertEquals("待确认", text(School.row(mine, R.id.item_maintenance_record_tv_content, "实验室水龙头漏水"),
				R.id.item_maintenance_record_tv_state));
		JsonObject stored = mine("21001").get(0);
		assertEquals("刘建军", stored.get("REPAIRUSERNAME").getAsString());
		assertEquals(1, stored.getAsJsonArray("MEDIA").size());

		School.row(mine, R.id.item_maintenance_record_tv_content, "实验室水龙头漏水").findViewById(R.id.item_maintenance_record_btn_cancel_or_ok)
				.performClick();
		School.tapInDialog("确定");
		// a row's binding forgets which row was tapped: the lists are read once the reply is in
		School.waitForToast("取消成功");
		// The cancelled record must disappear both from the on-screen list and from the server's
		// list.
		assertFalse(School.rows(mine, R.id.item_maintenance_record_tv_content).contains("实验室水龙头漏水"));
		assertFalse(mine("21001").toString().contains("实验室水龙头漏水"));

		// The same button on an existing record confirms it as done without a dialog; the school's
		// tab (1) is then expected to list another record.
		School.row(mine, R.id.item_maintenance_record_tv_content, "三年级1班教室门锁损坏").findViewById(R.id.item_maintenance_record_btn_cancel_or_ok)
				.performClick();
		School.waitForToast("状态修改成功");
		assertEquals("已完成", text(School.row(mine, R.id.item_maintenance_record_tv_content, "三年级1班教室门锁损坏"),
				R.id.item_maintenance_record_tv_state));
		School.waitForRow(records(repair, 1), R.id.item_maintenance_record_tv_content, "办公室空调漏水");
	}

	@Test
	public void aReportIsSentAfterThePhoneIsTurned() throws Exception {
		School.signedIn("21001");
		// recreate destroys and rebuilds the activity as a configuration change would, and get()
		// then returns the new instance, so the report is filled in on the rebuilt screen.
		ActivityController<PublicRepairActivity> turned = Robolectric.buildActivity(PublicRepairActivity.class).setup();
		turned.recreate();
		final PublicRepairActivity repair = turned.get();
		School.waitFor(() -> !School.text(repair, R.id.maintenance_want_tv_target).isEmpty());
		repair.findViewById(R.id.maintenance_want_tv_target).performClick();
		School.tapInDialog("刘建军");
		((EditText) repair.findViewById(R.id.maintenance_want_et_content)).setText("音乐教室的窗户关不上");
		repair.findViewById(R.id.btn_function).performClick();
		// Only the server is checked here: waitFor polls 21001's records until the content
		// appears.
		School.waitFor(() -> mine("21001").toString().contains("音乐教室的窗户关不上"));
	}

	@Test
	public void theRepairerAcceptsARequestAndTheReporterSeesIt() throws Exception {
		School.signedIn("21002");
		// Signed in as the repairer 21002, the list shows requests addressed to it; accepting one
		// must change its on-screen state and the matching server record's STATUS to 1.
		PublicMaintenanceRecordActivity maintenance = Robolectric.buildActivity(PublicMaintenanceRecordActivity.class).setup().get();
		final ListView requests = ((PullToRefreshListView) maintenance.findViewById(R.id.maintenance_record_lv)).getRefreshableView();
		School.waitForRow(requests, R.id.item_maintenance_record_tv_content, "走廊尽头的灯不亮");
		School.row(requests, R.id.item_maintenance_record_tv_content, "走廊尽头的灯不亮").findViewById(R.id.item_maintenance_record_btn_cancel_or_ok)
				.performClick();
		School.waitForToast("状态修改成功");
		assertEquals("已确认，进行中", text(School.row(requests, R.id.item_maintenance_record_tv_content, "走廊尽头的灯不亮"),
				R.id.item_maintenance_record_tv_state));
		// Every record of 21001 with that content is checked; if none matches, the loop asserts
		// nothing.
		for (JsonObject r : mine("21001")) {
			if (r.get("CONTENT").getAsString().equals("走廊尽头的灯不亮")) {
				assertEquals(1, r.get("STATUS").getAsInt());
			}
		}
	}

	/** The list of the records page's tab 0 (mine) or 1 (the school's), once the page shows. */
	private static ListView records(final PublicRepairActivity repair, final int tab) throws Exception {
		final List<RepairRecordFragment> tabs = new ArrayList<RepairRecordFragment>();
		// Each poll clears tabs and collects, in fragment-manager order, every
		// RepairRecordFragment with a view from the child managers of the activity's fragments; it
		// succeeds once more than tab fragments exist, so tab 1 needs two.
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				tabs.clear();
				for (Fragment page : repair.getSupportFragmentManager().getFragments()) {
					for (Fragment f : page.getChildFragmentManager().getFragments()) {
						if (f instanceof RepairRecordFragment && f.getView() != null) {
							tabs.add((RepairRecordFragment) f);
						}
					}
				}
				return tabs.size() > tab;
			}
		});
		return ((PullToRefreshListView) tabs.get(tab).getView().findViewById(R.id.maintenance_record_lv)).getRefreshableView();
	}

	/** The reporter's records as the server now holds them. */
	private static List<JsonObject> mine(String userId) throws Exception {
		List<JsonObject> list = new ArrayList<JsonObject>();
		// RepairType 0 with page 0 and size 50; records beyond the first 50 are not returned.
		for (JsonElement e : School.call(userId, "GetPropertyList", "{\"RepairType\":0,\"PageNO\":0,\"PageSize\":50}").getAsJsonArray("response")) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
