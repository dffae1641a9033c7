/*
 * Drives the teacher's homework screens through Robolectric for teacher 21001 and checks both what
 * the lists show and what School.call then reads back from the service. One test reads the recent
 * list and the history tree of years and months. It opens April 2024 from that tree, deletes one
 * homework there, then reloads the recent list. Another seeds two February homework through the
 * service and deletes them back to back. A third publishes homework with a subject, a class, a
 * deadline, a timed send, a photo and a voice note, and reads it back. The last checks the two
 * refusal toasts. Each screen opened by a tap is built from the Intent the shadow captured, so it
 * gets the extras the app really passed.
 */
package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.Franmet.LatelyPublishFrament;
import com.obderel.flteacher.study.activity.HistoryHomeWorkWithMonthActivity;
import com.obderel.flteacher.study.activity.PublishManagementActivityt;
import com.obderel.flteacher.study.activity.SelectClassGradeActivity;
import com.obderel.flteacher.study.activity.WorkManagementFranmetActivity;
import com.obderel.flteacher.study.bean.GragedClassBean;
import com.obderel.flteacher.study.bean.HomeWorkSubjectDateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Homework without the resource server: a class's recent homework and its history by year and
 * month, a delete that leaves both; publishing homework with photos, a voice note, a deadline and a
 * timed send picked in the date and time pickers, and its refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

	@Test
	public void recentAndMonthlyHistoryOfAClassThenADeleteIsGoneFromBoth() throws Exception {
		School.signedInWithoutWm("21001");
		// setup() runs the activity through create, start and resume, so its lists begin loading
		// here.
		WorkManagementFranmetActivity work = Robolectric.buildActivity(WorkManagementFranmetActivity.class).setup().get();
		final ListView recent = (ListView) work.findViewById(R.id.rlv_content);
		final ExpandableListView history = (ExpandableListView) work.findViewById(R.id.celv_history);
		// Both the recent list and the history adapter fill in later, so the test waits for at
		// least the three seed rows and at least one year group before reading either.
		School.waitFor(() -> School.rows(recent, R.id.tv_content).size() >= 3 && history.getExpandableListAdapter().getGroupCount() > 0);
		// newest first (homework published by other tests is newer than the seed's)
		List<String> rows = School.rows(recent, R.id.tv_content);
		// Only the last three rows are compared, because homework published by other tests sorts
		// ahead of them. With the seed alone, rows.size() is 3 and the sublist is the whole list.
		assertEquals(Arrays.asList("观察一种植物并记录", "预习第三单元，完成课后练习1-3题", "口算练习第5页，家长签字"),
				rows.subList(rows.size() - 3, rows.size()));
		ExpandableListAdapter years = history.getExpandableListAdapter();
		// The last year group is the one expected to hold the seed data; the next assertion pins
		// it to 2024.
		int year = years.getGroupCount() - 1;
		assertEquals("2024年", text(years.getGroupView(year, true, null, history), R.id.tv_year));
		// A year's children are its months, newest first: child 0 is April with 2 homework and
		// child 1 is March.
		View april = years.getChildView(year, 0, false, null, history);
		assertEquals("4月", text(april, R.id.tv_month));
		assertEquals("2", text(april, R.id.tv_number));
		assertEquals("3月", text(years.getChildView(year, 1, true, null, history), R.id.tv_month));

		// The tap on a month row starts HistoryHomeWorkWithMonthActivity, and the month screen is
		// built from the captured Intent.
		april.findViewById(R.id.ll_content).performClick();
		Intent next = shadowOf(work).getNextStartedActivity();
		HistoryHomeWorkWithMonthActivity month = Robolectric.buildActivity(HistoryHomeWorkWithMonthActivity.class, next).setup().get();
		// The month list sits inside a pull-to-refresh wrapper; getRefreshableView gives the inner
		// ListView whose rows are read.
		final ListView inApril = ((PullToRefreshListView) month.findViewById(R.id.plv_history)).getRefreshableView();
		School.waitFor(() -> School.rows(inApril, R.id.tv_content).size() == 2);
		School.row(inApril, R.id.tv_content, "观察一种植物并记录").findViewById(R.id.tv_delete).performClick();
		// The delete asks for confirmation, and only after the confirm does the count fall from 2
		// to 1.
		School.tapInDialog("确定");
		School.waitFor(() -> School.rows(inApril, R.id.tv_content).size() == 1);
		assertEquals(Arrays.asList("预习第三单元，完成课后练习1-3题"), School.rows(inApril, R.id.tv_content));

		// The deletion happened in another activity, so the test reloads the recent list by
		// calling refreshData on every LatelyPublishFrament the work screen holds.
		for (Object f : work.getSupportFragmentManager().getFragments()) {
			if (f instanceof LatelyPublishFrament) {
				((LatelyPublishFrament) f).refreshData();
			}
		}
		// rows was read before the delete, so its size is the old count, for example 3 becomes 2.
		// It is copied into a final local so the lambda can capture it.
		final int before = rows.size();
		School.waitFor(() -> School.rows(recent, R.id.tv_content).size() == before - 1);
		assertFalse(School.rows(recent, R.id.tv_content).contains("观察一种植物并记录"));
	}

	@Test
	public void twoHomeworkOfAMonthDeletedOneRightAfterTheOtherAreBothGone() throws Exception {
		School.signedInWithoutWm("21001");
		// Two February 2024 homework for class 21101 and subject 2 are published through the
		// service, each as a timed send on its own date.
		for (String[] h : new String[][] { { "二月口算练习", "2024-02-20 16:00:00" }, { "二月背诵练习", "2024-02-19 16:00:00" } }) {
			School.call("21001", "PublishHomework", "{\"SubjectID\":2,\"ClassIDs\":\"[21101]\",\"HomeworkContent\":\"" + h[0]
					+ "\",\"IsTimed\":\"1\",\"TimedDate\":\"" + h[1] + "\",\"Media\":\"\"}");
		}
		// Class 21101, year 2024 and month 2 select exactly the two homework seeded above.
		HomeWorkSubjectDateBean.Month february = new HomeWorkSubjectDateBean.Month();
		february.setClassId(21101);
		february.setYear("2024");
		february.setMONTH("2");
		// as HistoryHomeWorkWithMonthActivity.launch() asks for it, for the month tapped in the history tab
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryHomeWorkWithMonthActivity.class).putExtra("month", february);
		final HistoryHomeWorkWithMonthActivity month = Robolectric.buildActivity(HistoryHomeWorkWithMonthActivity.class, intent).setup().get();
		final ListView rows = ((PullToRefreshListView) month.findViewById(R.id.plv_history)).getRefreshableView();
		// Exactly two rows are awaited, matching the two seeded homework.
		School.waitFor(() -> School.rows(rows, R.id.tv_content).size() == 2);
		School.row(rows, R.id.tv_content, "二月口算练习").findViewById(R.id.tv_delete).performClick();
		// confirmed, and the second delete asked for before the list comes back without the first
		School.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// The second delete is tapped while the first is still settling.
		School.row(rows, R.id.tv_content, "二月背诵练习").findViewById(R.id.tv_delete).performClick();
		// The second dialog's view is kept now, because getLatestDialog may return another dialog
		// by the time it is confirmed.
		View second = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The second delete is confirmed only after the list has dropped to one row.
		School.waitFor(() -> School.rows(rows, R.id.tv_content).size() == 1);
		School.find(second, "确定").performClick();
		// With both homework gone the screen shows its no-data layout. The service's own query for
		// the month must also return an empty array.
		School.waitFor(() -> month.findViewById(R.id.rl_default_no_data).getVisibility() == View.VISIBLE);
		JsonArray left = School.call("21001", "GetHomeWorkByHistiryTime", "{\"ClassID\":21101,\"Year\":\"2024\",\"Month\":\"2\"}")
				.getAsJsonArray("response");
		assertEquals(0, left.size());
	}

	@Test
	public void publishedHomeworkWithAPhotoAVoiceNoteADeadlineAndATimedSendIsStoredAndShowsInTheRecentList() throws Exception {
		School.signedInWithoutWm("21001");
		// homeMenu("作业") supplies the Intent the home menu entry would send.
		final WorkManagementFranmetActivity work = Robolectric.buildActivity(WorkManagementFranmetActivity.class,
				School.homeMenu("作业")).setup().get();
		final ListView recent = (ListView) work.findViewById(R.id.rlv_content);
		School.waitFor(() -> !School.rows(recent, R.id.tv_content).isEmpty());
		// btn_function starts the publish screen. Its Intent is kept so the publish result can be
		// handed back at the end.
		work.findViewById(R.id.btn_function).performClick();
		Intent publishing = shadowOf(work).getNextStartedActivity();
		PublishManagementActivityt publish = Robolectric.buildActivity(PublishManagementActivityt.class, publishing).setup().get();

		publish.findViewById(R.id.select_subject_tv).performClick();
		School.tapInDialog("科学");
		publish.findViewById(R.id.class_et).performClick();
		Intent choosing = shadowOf(publish).getNextStartedActivity();
		// The class chooser is built from the captured Intent. Its first row is selected and
		// confirmed, and its result code and Intent are delivered to publish as the framework
		// would.
		SelectClassGradeActivity classes = Robolectric.buildActivity(SelectClassGradeActivity.class, choosing).setup().get();
		ListView classList = (ListView) classes.findViewById(R.id.select_lv);
		classList.performItemClick(null, 0, 0);
		classes.findViewById(R.id.btn_function).performClick();
		shadowOf(publish).receiveResult(choosing, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		// One chosen class is shown as a count, not by name.
		assertEquals("1个班级", ((TextView) publish.findViewById(R.id.class_et)).getText().toString());
		// pickTomorrow returns the picked time as text. The service stores it with seconds, hence
		// the + ":00" in the checks below.
		String deadline = School.pickTomorrow(publish.findViewById(R.id.time_et), 20, 30);
		((ToggleButton) publish.findViewById(R.id.timing_off_bt)).setChecked(true);
		// The timed-send field is picked only after the timing toggle is on.
		String sending = School.pickTomorrow(publish.findViewById(R.id.timing_time_et), 7, 15);
		assertEquals("明天 20:30", School.text(publish, R.id.time_et));
		assertEquals("明天 07:15", School.text(publish, R.id.timing_time_et));
		((EditText) publish.findViewById(R.id.content_et)).setText("画一幅春天的植物观察图");

		// The add tile opens a dialog. "相册" picks from the album, and pickPhotos supplies one
		// photo.
		publish.findViewById(R.id.add_photo_voide_LL).performClick();
		School.tapInDialog("相册");
		School.pickPhotos(publish, 1);
		GridView media = (GridView) publish.findViewById(R.id.image_gvex);
		// With one photo in place, the add tile sits at grid position 1. Tapping it opens the same
		// dialog, this time to record.
		media.performItemClick(null, 1, 0);
		School.tapInDialog("录音");
		School.recordVoiceNote();

		publish.findViewById(R.id.btn_function).performClick();
		assertEquals("积分+3", ((TextView) School.waitForTip().findViewById(R.id.core2_integral_add)).getText().toString());
		// PageSize 1 with page 0 fetches only the newest homework of class 21101, expected to be
		// the one just published.
		JsonObject stored = School.call("21001", "GetAllHomeworkList", "{\"ClassID\":21101,\"PageNO\":0,\"PageSize\":1}")
				.getAsJsonArray("response").get(0).getAsJsonObject();
		assertEquals("科学", stored.get("SUBJECTNAME").getAsString());
		assertEquals(sending + ":00", stored.get("PUBLISHTIME").getAsString());
		// HOMEWORKID is concatenated as a JsonElement, so its JSON form goes straight into the
		// request body.
		JsonObject detail = School.call("21001", "GetReadStatisSum", "{\"HomeworkID\":" + stored.get("HOMEWORKID") + "}").getAsJsonObject("response");
		assertEquals(deadline + ":00", detail.get("LATEFINISHTIME").getAsString());
		assertEquals("画一幅春天的植物观察图", detail.get("HOMEWORKCONTENT").getAsString());
		JsonArray files = detail.getAsJsonArray("MEDIA");
		// Media keep their order: the photo comes first with type 0 and the voice note second with
		// type 1.
		assertEquals(0, files.get(0).getAsJsonObject().get("MEDIATYPE").getAsInt());
		assertEquals(1, files.get(1).getAsJsonObject().get("MEDIATYPE").getAsInt());

		// Handing the publish result back to the work screen is what brings the new homework into
		// the recent list.
		shadowOf(work).receiveResult(publishing, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		School.waitFor(() -> School.rows(recent, R.id.tv_content).contains("画一幅春天的植物观察图"));
	}

	@Test
	public void homeworkWithoutContentOrClassIsRefused() throws Exception {
		School.signedInWithoutWm("21001");
		ArrayList<GragedClassBean> taught = new ArrayList<GragedClassBean>();
		// Each element of TeacherClassSubject's reply is parsed with Gson into GragedClassBean,
		// the type the CLASSBEAN extra carries.
		for (JsonElement e : School.call("21001", "TeacherClassSubject", "{}").getAsJsonArray("response")) {
			taught.add(new Gson().fromJson(e, GragedClassBean.class));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishManagementActivityt.class).putExtra("CLASSBEAN", taught);
		PublishManagementActivityt publish = Robolectric.buildActivity(PublishManagementActivityt.class, intent).setup().get();
		// With nothing filled in, the content check is the one that fails first.
		publish.findViewById(R.id.btn_function).performClick();
		assertEquals(publish.getString(R.string.select_content_toast), ShadowToast.getTextOfLatestToast());

		((EditText) publish.findViewById(R.id.content_et)).setText("复习乘法口诀");
		publish.findViewById(R.id.class_et).performClick();
		// An empty class list comes back with result code 3. Content is now set but no class is,
		// so the class toast appears instead.
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), 3,
				new Intent().putExtra("classlist", new ArrayList<GragedClassBean>()));
		publish.findViewById(R.id.btn_function).performClick();
		assertEquals(publish.getString(R.string.select_class_toast), ShadowToast.getTextOfLatestToast());
	}

	private static String text(View row, int id) {
		// Reads the text of one TextView inside a row; used for the year and month rows.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
