/*
 * Shows the homework a teacher set for one class in one month, taken from the Month passed in
 * through the launch intent. onCreate reads that extra, wires the views and listeners, builds the
 * adapter over listDatas and then asks for the list. Pull-to-refresh, the reload button and each
 * successful delete fetch the list again. Replies arrive in onEventRunEnd keyed by request code: 0
 * for the list fetch, 1 for a delete. Tapping a row opens its detail, while the delete button or a
 * long press asks for confirmation before sending the delete request.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.adapter.HistoryHomeWorkWithMonthAdapter;
import com.obderel.flteacher.study.adapter.HistoryHomeWorkWithMonthAdapter.OnClickDeleteListener;
import com.obderel.flteacher.study.adapter.HistoryHomeWorkWithMonthAdapter.OnItemClickListener;
import com.obderel.flteacher.study.adapter.HistoryHomeWorkWithMonthAdapter.OnItemLongClickListener;
import com.obderel.flteacher.study.bean.HomeWorkSubjectDateBean;
import com.obderel.flteacher.study.bean.HomeWorkSubjectDateBean.Month;
import com.obderel.flteacher.study.bean.HomeWorkSubjectListBean;
import com.obderel.flteacher.study.response.HomeWorkSubjectListResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryHomeWorkWithMonthActivity extends BaseActivity implements OnClickListener, OnRefreshListener<ListView>,
		OnClickDeleteListener, OnItemClickListener, OnItemLongClickListener {

	private TeacherBean userInfo;
	private HistoryHomeWorkWithMonthAdapter mAdapter;
	private PullToRefreshListView plv_history;
	/**
	 * The same list instance is handed to the adapter, so it is refilled in place rather than
	 * replaced, and the positions reported by adapter callbacks index straight into it.
	 */
	private List<HomeWorkSubjectListBean> listDatas = new ArrayList<HomeWorkSubjectListBean>();
	/**
	 * Stays null when the activity is started without a "month" extra, and getNetDatas then sends
	 * no request.
	 */
	private HomeWorkSubjectDateBean.Month monthData;

	private View rl_default_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_home_work_with_month);
		// Order matters: the adapter in init needs plv_history from initViews, and getNetDatas
		// needs userInfo from init and monthData from getIntentDatas.
		getIntentDatas();
		initViews();
		initEvents();
		init();
		getNetDatas();
	}

	private void getIntentDatas() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// The key must match the one written by launch.
			monthData = (Month) intent.getSerializableExtra("month");
		}
	}

	private void initViews() {
		plv_history = (PullToRefreshListView) findViewById(R.id.plv_history);
		rl_default_no_data = findViewById(R.id.rl_default_no_data);
	}

	private void initEvents() {
		findViewById(R.id.but_reload).setOnClickListener(this);
		plv_history.setOnRefreshListener(this);
	}

	private void init() {
		userInfo = getUsetIfor();
		setBackListener();
		setDefinedTitle("历史作业");
		mAdapter = new HistoryHomeWorkWithMonthAdapter(this, listDatas, R.layout.item_history_home_work_with_moth);
		mAdapter.setDeleteListener(this);
		mAdapter.setOnItemClickListener(this);
		mAdapter.setOnItemLongClickListener(this);
		plv_history.setAdapter(mAdapter);
	}

	private void getNetDatas() {
		if (userInfo != null && monthData != null) {
			Map<String, String> map = new HashMap<String, String>();
			// Every request value is passed as a string, so numeric ids are concatenated into
			// text.
			map.put("ClassID", monthData.getClassId() + "");
			map.put("UserID", userInfo.getFK_USERID() + "");
			map.put("UserType", "1");
			map.put("Year", monthData.getYear());
			map.put("Month", monthData.getMONTH());
			// Code 0 routes the reply to onGetHomeWorkDataBack through onEventRunEnd.
			pushEvent(0, HttpURL.HTTP_GetHomeWorkByHistiryTime, map);
		}
	}

	/**
	 * Starting the screen through here keeps the extra's key in step with getIntentDatas.
	 */
	public static void launch(Context context, Month month) {
		Intent intent = new Intent(context, HistoryHomeWorkWithMonthActivity.class);
		intent.putExtra("month", month);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_reload:
			getNetDatas();
			break;

		default:
			break;
		}
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		switch (code) {
		case 0:
			onGetHomeWorkDataBack(event);
			break;
		case 1:
			onDeleteBack(event);
			break;
		default:
			break;
		}
	}

	private void onDeleteBack(String event) {
		SimpleResponse res = (SimpleResponse) ParseUtils.parseJson(event, SimpleResponse.class);
		// A delete counts as done only when the response code string equals "200"; the server
		// message is shown if present, and the list is then fetched again so the removed row
		// disappears.
		if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")) {
			if (!TextUtils.isEmpty(res.getMsg())) {
				SysUtil.showShortToast(this, res.getMsg());
			} else {
				SysUtil.showShortToast(this, "删除作业成功！");
			}
			getNetDatas();
		} else if (res != null && !TextUtils.isEmpty(res.getMsg())) {
			SysUtil.showShortToast(this, res.getMsg());
		} else {
			SysUtil.showShortToast(this, "删除作业失败！");
		}
	}

	private void onGetHomeWorkDataBack(String event) {
		// The refresh indicator is stopped before parsing, so it ends whatever the outcome.
		plv_history.onRefreshComplete();
		HomeWorkSubjectListResponse res = (HomeWorkSubjectListResponse) ParseUtils.parseJson(event,
				HomeWorkSubjectListResponse.class);
		// An empty list is handled like a failure: the empty view is shown with a toast, and
		// listDatas keeps its earlier rows because it is cleared only on success.
		if (res != null && res.getResponse() != null && res.getResponse().size() > 0) {
			// Clearing first means a refresh replaces the rows instead of appending to them.
			listDatas.clear();
			rl_default_no_data.setVisibility(View.GONE);
			plv_history.setVisibility(View.VISIBLE);
			listDatas.addAll(res.getResponse());
			mAdapter.notifyDataSetChanged();
		} else {
			rl_default_no_data.setVisibility(View.VISIBLE);
			plv_history.setVisibility(View.GONE);
			if (res != null && !TextUtils.isEmpty(res.getMsg())) {
				SysUtil.showShortToast(this, res.getMsg());
			} else {
				SysUtil.showShortToast(this, "获取数据失败！");
			}
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
		switch (code) {
		// Only a failed list fetch switches to the empty view; a failed delete (code 1) is left to
		// the base class.
		case 0: {
			plv_history.onRefreshComplete();
			rl_default_no_data.setVisibility(View.VISIBLE);
			plv_history.setVisibility(View.GONE);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull reloads the whole month; there is no paging.
		getNetDatas();
	}

	@Override
	public void onClickDelete(final int position) {
		// The row is read when the dialog opens, so a refetch before confirming cannot change it.
		final HomeWorkSubjectListBean bean = listDatas.get(position);
		new AlertDialog(this).builder().setCancelable(true).setMsg("删除后您和您的学生将无法看见此作业！")
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("HomeworkID", bean.getHOMEWORKID() + "");
						// userInfo is read when the user confirms, not when the dialog opens.
						map.put("UserID", userInfo.getFK_USERID() + "");
						map.put("UserType", "1");
						pushEvent(1, HttpURL.HTTP_DeleteHomework, map);
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setTitle("是否要删除？").show();
	}

	@Override
	public void onItemClick(final int position) {
		// The detail screen is opened with the id of the tapped row from listDatas.
		HomeWorkDetailInfoActivity.launch(this, listDatas.get(position).getHOMEWORKID());

	}

	@Override
	public void onItemLongClick(final int position) {
		// A long press shows the same confirmation and sends the same delete request as the delete
		// button, so both end in onDeleteBack.
		final HomeWorkSubjectListBean bean = listDatas.get(position);
		new AlertDialog(this).builder().setCancelable(true).setMsg("删除后您和您的学生将无法看见此作业！")
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("HomeworkID", bean.getHOMEWORKID() + "");
						map.put("UserID", userInfo.getFK_USERID() + "");
						map.put("UserType", "1");
						pushEvent(1, HttpURL.HTTP_DeleteHomework, map);
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setTitle("是否要删除？").show();
	}

}
