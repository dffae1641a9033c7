package com.obderel.flteacher.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.study.activity.Franmet.LatelyPublishFrament;
import com.obderel.flteacher.study.activity.HistoryHomeWorkWithMonthActivity;
import com.obderel.flteacher.study.activity.WorkManagementFranmetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Homework management without the resource server: a class's recent homework, its history by
 * year and month, and a delete that leaves both.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkManagementTest {

	@Test
	public void recentAndMonthlyHistoryOfAClassThenADeleteIsGoneFromBoth() throws Exception {
		School.signIn("21001");
		WorkManagementFranmetActivity work = Robolectric.buildActivity(WorkManagementFranmetActivity.class).setup().get();
		final ListView recent = (ListView) work.findViewById(R.id.rlv_content);
		final ExpandableListView history = (ExpandableListView) work.findViewById(R.id.celv_history);
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return School.rows(recent, R.id.tv_content).size() == 3 && history.getExpandableListAdapter().getGroupCount() == 1;
			}
		});
		assertEquals(Arrays.asList("观察一种植物并记录", "预习第三单元，完成课后练习1-3题", "口算练习第5页，家长签字"),
				School.rows(recent, R.id.tv_content));
		ExpandableListAdapter years = history.getExpandableListAdapter();
		assertEquals("2024年", text(years.getGroupView(0, true, null, history), R.id.tv_year));
		View april = years.getChildView(0, 0, false, null, history);
		assertEquals("4月", text(april, R.id.tv_month));
		assertEquals("2", text(april, R.id.tv_number));
		assertEquals("3月", text(years.getChildView(0, 1, true, null, history), R.id.tv_month));

		april.findViewById(R.id.ll_content).performClick();
		Intent next = shadowOf(work).getNextStartedActivity();
		HistoryHomeWorkWithMonthActivity month = Robolectric.buildActivity(HistoryHomeWorkWithMonthActivity.class, next).setup().get();
		final ListView inApril = ((PullToRefreshListView) month.findViewById(R.id.plv_history)).getRefreshableView();
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return School.rows(inApril, R.id.tv_content).size() == 2;
			}
		});
		School.row(inApril, R.id.tv_content, "观察一种植物并记录").findViewById(R.id.tv_delete).performClick();
		School.tapInDialog("确定");
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return School.rows(inApril, R.id.tv_content).size() == 1;
			}
		});
		assertEquals(Arrays.asList("预习第三单元，完成课后练习1-3题"), School.rows(inApril, R.id.tv_content));

		for (Object f : work.getSupportFragmentManager().getFragments()) {
			if (f instanceof LatelyPublishFrament) {
				((LatelyPublishFrament) f).refreshData();
			}
		}
		School.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return School.rows(recent, R.id.tv_content).size() == 2;
			}
		});
		assertEquals(Arrays.asList("预习第三单元，完成课后练习1-3题", "口算练习第5页，家长签字"), School.rows(recent, R.id.tv_content));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
