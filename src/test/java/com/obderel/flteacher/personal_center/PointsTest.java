package com.obderel.flteacher.personal_center;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.MainActivity;
import com.obderel.flteacher.personal_center.activity.IntegralGetDetailsActivity;
import com.obderel.flteacher.personal_center.activity.IntegralMallActivity;
import com.obderel.flteacher.personal_center.activity.IntegralsRuleActivity;
import com.obderel.flteacher.personal_center.activity.UserCenterActivity;
import com.obderel.flteacher.utils.http.HttpRunnme;
import com.obderel.flteacher.utils.http.OnEventListener;
import com.obderel.flteacher.view.InTegralCircleView;
import com.obderel.flteacher.view.dialog.OneDayFirstLoginTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Points from the "me" tab: the total, the paged history and the rules of sunlaoshi (14001, whose
 * ledger the seed fills); and the daily sign-in of wulaoshi (14003) when the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
		from.findViewById(button).performClick();
		return School.next(from, screen).get();
	}

	private static IntegralMallActivity mall() {
		return open(Robolectric.buildActivity(UserCenterActivity.class).setup().get(), R.id.ll_integral,
				IntegralMallActivity.class);
	}

	private static String shownTotal(IntegralMallActivity mall) throws Exception {
		Field f = InTegralCircleView.class.getDeclaredField("integral");
		f.setAccessible(true);
		return (String) f.get(mall.findViewById(R.id.icv_view));
	}

	/** The texts of each row's views ids. */
	private static List<String[]> rows(ListView list, int... ids) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			String[] texts = new String[ids.length];
			for (int j = 0; j < ids.length; j++) {
				texts[j] = text(row, ids[j]);
			}
			rows.add(texts);
		}
		return rows;
	}

	/** The history's rows: rule, time, points. */
	private static List<String[]> history(ListView list) {
		return rows(list, R.id.tv_name, R.id.tv_time, R.id.tv_integral);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void theMallShowsTheTeachersTotal() throws Exception {
		School.loginAs("sunlaoshi", "Sun2024school");
		final IntegralMallActivity mall = mall();
		School.waitFor(() -> "58".equals(shownTotal(mall)));
	}

	@Test
	public void theHistoryShowsTheLedgerNewestFirstAndAPullLoadsTheNextPage() throws Exception {
		School.loginAs("sunlaoshi", "Sun2024school");
		final IntegralGetDetailsActivity details = open(mall(), R.id.tv_integral_details, IntegralGetDetailsActivity.class);
		PullToRefreshListView plv = (PullToRefreshListView) details.findViewById(R.id.plv_details);
		final ListView list = plv.getRefreshableView();
		School.waitFor(() -> history(list).size() == 20);

		List<String[]> page = history(list);
		assertArrayEquals(new String[] {"发布作业", "2024-05-11 16:30", "+3"}, page.get(0));
		// a deduction (the seed's one exchange in the mall) shows its own sign once
		assertArrayEquals(new String[] {"积分商城兑换", "2024-05-06 18:00", "-10"}, page.get(10));
		assertEquals(PullToRefreshBase.Mode.BOTH, plv.getMode());

		details.onPullUpToRefresh(plv);
		School.waitFor(() -> history(list).size() == 23);
		assertArrayEquals(new String[] {"每日签到", "2024-05-01 08:05", "+2"}, history(list).get(22));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, plv.getMode());
	}

	@Test
	public void theRulesShowEachScoreAndTheDailyCap() throws Exception {
		School.loginAs("sunlaoshi", "Sun2024school");
		final IntegralsRuleActivity rules = open(mall(), R.id.btn_function, IntegralsRuleActivity.class);
		final ListView list = (ListView) rules.findViewById(R.id.lv_rule);
		School.waitFor(() -> list.getAdapter().getCount() == 8);

		assertEquals("每日最多可获得积分：20分", text(rules.getWindow().getDecorView(), R.id.tv_tip));
		assertArrayEquals(new String[] {"每日签到", "+2"}, rows(list, R.id.tv_name, R.id.tv_score).get(0));
		assertArrayEquals(new String[] {"发布作业", "+3"}, rows(list, R.id.tv_name, R.id.tv_score).get(6));
	}

	@Test
	public void theDaysFirstOpenSignsInForTwoPointsAndASecondSendsNothing() throws Exception {
		School.loginAs("wulaoshi", "Wu2024teacher");
		Robolectric.buildActivity(MainActivity.class).setup();
		School.waitFor(() -> signInTip() != null);
		assertEquals("积分+2", text(signInTip().getWindow().getDecorView(), R.id.tv_tip1));
		signInTip().dismiss();
		IntegralGetDetailsActivity details = Robolectric.buildActivity(IntegralGetDetailsActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) details.findViewById(R.id.plv_details)).getRefreshableView();
		School.waitFor(() -> history(list).size() == 1);
		String[] signIn = history(list).get(0);
		assertEquals("每日签到", signIn[0]);
		assertTrue(signIn[1].startsWith("今天 "));
		assertEquals("+2", signIn[2]);

		// the same day again: the version check is answered, the sign-in never asked
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).create();
		Field field = MainActivity.class.getDeclaredField("runnme");
		field.setAccessible(true);
		final List<Integer> answered = new ArrayList<Integer>();
		((HttpRunnme) field.get(again.get())).setOnEventListener(new OnEventListener() {
			public void onEventRunEnd(int id, String reply) {
				answered.add(id);
			}

			public void onExceptionEolor(int id, String reply) {
				answered.add(id);
			}
		});
		again.start().postCreate(null).resume().visible();
		School.waitFor(() -> answered.contains(1));
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertFalse(answered.contains(2));
		assertTrue(signInTip() == null || !signInTip().isShowing());
	}

	private static Dialog signInTip() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof OneDayFirstLoginTipDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}
}
