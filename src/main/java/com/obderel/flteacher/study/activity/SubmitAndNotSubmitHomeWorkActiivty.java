/*
 * Shows, for one homework, the students who submitted and those who did not, as two switchable
 * pages under a shared tab header. onCreate reads the homework id from the launch intent, finds
 * the views, attaches the not-submitted fragment and requests the data; onRestart repeats the
 * request without a progress dialog. Every reply, success or failure, goes through onGetDatasBack.
 * That method refills the submitted list in place, hands the not-submitted list to the fragment
 * and rewrites both tab counts. Request code 0 ties the network callbacks to this single request.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.study.activity.Franmet.HomeWorkNotSubmitFragment;
import com.obderel.flteacher.study.adapter.SubmitedStudentAdapter;
import com.obderel.flteacher.study.bean.HomeWorkStatusBean;
import com.obderel.flteacher.study.response.HomeWorkStatusResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一份作业的提交情况：“已提交”列表（点击进入批阅）和“未提交”列表（HomeWorkNotSubmitFragment）。
 * 数据来自GetStudentReadStatis，ReadType为1时返回ISSUBMIT和NOTSUBMIT（为0时返回查看情况，见UnLookHomeWorkListActivity）。
 */
public class SubmitAndNotSubmitHomeWorkActiivty extends BaseFranmetActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Intent extra key used by both launch and onCreate, so the two stay in step.
	 */
	private static final String HOME_WORK_ID = "homeWorkId";
	/**
	 * Stays -1 when the extra is missing, and then getNetDatas sends nothing.
	 */
	private int homeWorkID;

	private TextView tv_submited;
	private TextView tv_not_submit;
	private View view_submited_line;
	private View view_not_submit_line;
	private View fl_submited;
	private View fl_not_submit;
	private View rl_default_no_data;

	/**
	 * Backing list shared with adapterSubmited. It is cleared and refilled but never replaced, so
	 * the adapter always sees the same instance.
	 */
	private List<HomeWorkStatusBean.IsSubmit> listSubmited = new ArrayList<HomeWorkStatusBean.IsSubmit>();
	private SubmitedStudentAdapter adapterSubmited;
	private HomeWorkNotSubmitFragment notSubmitFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study2_activity_submit_and_not_submit_home_work);
		homeWorkID = getIntent().getIntExtra(HOME_WORK_ID, -1);
		initViews();
		// Must run after initViews, because showPage and the list setup use the views found there.
		init();
		// The first load shows a progress dialog; onRestart reloads silently instead.
		getNetDatas(true);
	}

	/**
	 * 从批阅界面回来时静默刷新，使批阅状态和名单保持最新
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getNetDatas(false);
	}

	private void initViews() {
		tv_submited = (TextView) findViewById(R.id.tv_submited);
		tv_not_submit = (TextView) findViewById(R.id.tv_not_submit);
		view_submited_line = findViewById(R.id.view_submited_line);
		view_not_submit_line = findViewById(R.id.view_not_submit_line);
		fl_submited = findViewById(R.id.fl_submited);
		fl_not_submit = findViewById(R.id.fl_not_submit);
		// 未提交页面（Fragment）也有同名的无数据视图，这里只在已提交页面内查找
		rl_default_no_data = fl_submited.findViewById(R.id.rl_default_no_data);
		// The reload button is looked up inside the submitted page for the same reason as the
		// empty view above.
		fl_submited.findViewById(R.id.but_reload).setOnClickListener(this);
		tv_submited.setOnClickListener(this);
		tv_not_submit.setOnClickListener(this);
	}

	private void init() {
		setBackListener();
		setDefinedTitle("提交情况");
		ListView lv_submited = (ListView) findViewById(R.id.lv_submited);
		adapterSubmited = new SubmitedStudentAdapter(this, listSubmited, R.layout.study2_item_submited_student);
		lv_submited.setAdapter(adapterSubmited);
		lv_submited.setOnItemClickListener(this);
		notSubmitFragment = new HomeWorkNotSubmitFragment();
		// The fragment must exist before the first reply arrives, since onGetDatasBack calls it
		// directly.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_not_submit, notSubmitFragment).commit();
		// Opens on the submitted tab.
		showPage(0);
	}

	/**
	 * 0：已提交，1：未提交
	 */
	private void showPage(int page) {
		tv_submited.setSelected(page == 0);
		tv_not_submit.setSelected(page == 1);
		view_submited_line.setVisibility(page == 0 ? View.VISIBLE : View.INVISIBLE);
		view_not_submit_line.setVisibility(page == 1 ? View.VISIBLE : View.INVISIBLE);
		fl_submited.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
		fl_not_submit.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
	}

	private void getNetDatas(boolean showDialog) {
		// Without a homework id no request is made, so the page keeps its empty state.
		if (homeWorkID != -1) {
			Map<String, String> map = new HashMap<String, String>();
			// ReadType 1 asks for submitted and not-submitted lists rather than viewing status.
			map.put("ReadType", "1");
			map.put("HomeworkID", "" + homeWorkID);
			// Request code 0 is the value onEventRunEnd and onExceptionEolor match on.
			pushEvent(0, showDialog, HttpURL.HTTP_GetStudentReadStatis, map);
		}
	}

	/**
	 * 重新获取提交情况（未提交页面的“重新加载”调用）
	 */
	public void refreshDatas() {
		getNetDatas(true);
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		if (code == 0) {
			onGetDatasBack(event);
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
		if (code == 0) {
			// A failed request is handled as an empty reply, so both lists and both counts reset
			// to zero instead of showing old data.
			onGetDatasBack(null);
		}
	}

	private void onGetDatasBack(String event) {
		// A null event skips parsing; each later step accepts a null response or bean.
		HomeWorkStatusResponse res = event == null ? null : ParseUtils.parseJson(event, HomeWorkStatusResponse.class);
		HomeWorkStatusBean bean = res == null ? null : res.getResponse();
		// The server message is toasted only when a response came back without a payload.
		if (res != null && bean == null && !TextUtils.isEmpty(res.getMsg())) {
			SysUtil.showShortToast(this, res.getMsg());
		}
		List<HomeWorkStatusBean.IsSubmit> submited = bean == null ? null : bean.getISSUBMIT();
		List<HomeWorkStatusBean.NotSubmit> notSubmit = bean == null ? null : bean.getNOTSUBMIT();
		listSubmited.clear();
		if (submited != null) {
			listSubmited.addAll(submited);
		}
		adapterSubmited.notifyDataSetChanged();
		// This empty view covers only the submitted page; the fragment gets the not-submitted
		// list, possibly null, and deals with it itself.
		rl_default_no_data.setVisibility(listSubmited.isEmpty() ? View.VISIBLE : View.GONE);
		notSubmitFragment.onGetDatas(notSubmit);
		// Example: 12 submitted and 3 not submitted gives the tabs 已提交(12) and 未提交(3); with no
		// data, both read 0.
		tv_submited.setText("已提交(" + listSubmited.size() + ")");
		tv_not_submit.setText("未提交(" + (notSubmit == null ? 0 : notSubmit.size()) + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submited:
			showPage(0);
			break;
		case R.id.tv_not_submit:
			showPage(1);
			break;
		case R.id.but_reload:
			getNetDatas(true);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes listSubmited directly, which matches the adapter because no header
		// views are added to this ListView.
		HomeworkCheckActivity.launch(this, listSubmited.get(position));
	}

	/**
	 * Entry point; the caller passes the homework id, which is stored under HOME_WORK_ID.
	 */
	public static void launch(Context context, int homeWorkId) {
		Intent intent = new Intent(context, SubmitAndNotSubmitHomeWorkActiivty.class);
		intent.putExtra(HOME_WORK_ID, homeWorkId);
		context.startActivity(intent);
	}
}
