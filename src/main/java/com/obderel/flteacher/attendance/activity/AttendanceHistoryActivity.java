/*
 * Shows one student's attendance history, split into five status tabs: total, late, left early,
 * absent and other. onCreate reads the user id, finds the views, wires the listeners and adapter,
 * then sends request code 0. onEventRunEnd passes code 0 to the parser, which stores the bean,
 * fills the counts and selects tab 0. Each tab tap rebuilds the shared listDatas that the adapter
 * reads, and tapping a row opens that entry's details. A failure of request 0 shows an error panel
 * whose reload button resends the request.
 */
package com.obderel.flteacher.attendance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.attendance.adapter.HistoryAttendanceAdapter;
import com.obderel.flteacher.attendance.bean.HistoryAttendancBean;
import com.obderel.flteacher.attendance.response.HistoryAttendancResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceHistoryActivity extends BaseActivity implements OnClickListener,OnItemClickListener{
	
	/**
	 * Intent extra key written by launch and read back by getIntentDatas.
	 */
	private static final String USER_ID_KEY = "user_id";
	private View rl_default_no_data,but_reload;
	private TextView tv_no_data,tv_refresh_tip;
	private ListView lv_history;
	
	/**
	 * These three lists are filled in the same index order in initViews: 0 total, 1 delay, 2 leave
	 * early, 3 absenteeism, 4 exception. onClick, onSelectStatus and setAttendanceData all index
	 * them by that position, so the order must match.
	 */
	private List<LinearLayout> listLinearLayout=new ArrayList<LinearLayout>();
	private List<TextView> listTvTip=new ArrayList<TextView>();
	private List<TextView> listTvNumber=new ArrayList<TextView>();
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place rather than
	 * replaced; otherwise notifyDataSetChanged would not show the new rows.
	 */
	private List<HistoryAttendancBean.HistoryDetails> listDatas=new ArrayList<HistoryAttendancBean.HistoryDetails>();
	

	private HistoryAttendanceAdapter mAdapter;
	/**
	 * Null until the first response parses; updateDataSource treats null as no data.
	 */
	private HistoryAttendancBean historyAttendancBean;
	
	/**
	 * Stays 0 when the intent has no extra.
	 */
	private int userId;
	
	/**
	 * Packs the user id into the intent so the new screen can send it in its request.
	 */
	public static void launch(Activity activity,int userId) {
		Intent intent=new Intent(activity, AttendanceHistoryActivity.class);
		intent.putExtra(USER_ID_KEY, userId);
		activity.startActivity(intent);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_history);
		getIntentDatas();
		initViews();
		initEvents();
		// The views must be found before listeners and the adapter are attached, and the request
		// goes last so its callback finds everything ready.
		init();
		getNetDatas();
	}
	
	
	private void getIntentDatas() {
		Intent intent=getIntent();
		if(intent!=null){
			userId=intent.getIntExtra(USER_ID_KEY, 0);
		}
	}
	
	/**
	 * Request code 0 must match the case 0 branches in onEventRunEnd and onExceptionEolor. The int
	 * id is sent as a string, e.g. 42 becomes "42".
	 */
	private void getNetDatas() {
		Map<String, String> map=new HashMap<String, String>();
		map.put("UserID", ""+userId);
		pushEvent(0, HttpURL.HTTP_GetAttendStatisWithStudent, map);
		
	}

	private void initViews() {
		LinearLayout ll_total=(LinearLayout) findViewById(R.id.ll_total);
		TextView tv_total_number_tip=(TextView) findViewById(R.id.tv_total_number_tip);
		TextView tv_total_number=(TextView) findViewById(R.id.tv_total_number);
		
		LinearLayout ll_delay=(LinearLayout) findViewById(R.id.ll_delay);
		TextView tv_delay_number_tip=(TextView) findViewById(R.id.tv_delay_number_tip);
		TextView tv_delay_number=(TextView) findViewById(R.id.tv_delay_number);
		
		
		LinearLayout ll_leave_early=(LinearLayout) findViewById(R.id.ll_leave_early);
		TextView tv_leave_early_number_tip=(TextView) findViewById(R.id.tv_leave_early_number_tip);
		TextView tv_leave_early_number=(TextView) findViewById(R.id.tv_leave_early_number);
		
		
		LinearLayout ll_absenteeism=(LinearLayout) findViewById(R.id.ll_absenteeism);
		TextView tv_absenteeism_number_tip=(TextView) findViewById(R.id.tv_absenteeism_number_tip);
		TextView tv_absenteeism_number=(TextView) findViewById(R.id.tv_absenteeism_number);
		
		LinearLayout ll_exception=(LinearLayout) findViewById(R.id.ll_exception);
		TextView tv_exception_number_tip=(TextView) findViewById(R.id.tv_exception_number_tip);
		TextView tv_exception_number=(TextView) findViewById(R.id.tv_exception_number);
		listLinearLayout.add(ll_total);
		listLinearLayout.add(ll_delay);
		listLinearLayout.add(ll_leave_early);
		listLinearLayout.add(ll_absenteeism);
		listLinearLayout.add(ll_exception);
		listTvNumber.add(tv_total_number);
		listTvNumber.add(tv_delay_number);
		listTvNumber.add(tv_leave_early_number);
		listTvNumber.add(tv_absenteeism_number);
		listTvNumber.add(tv_exception_number);
		listTvTip.add(tv_total_number_tip);
		listTvTip.add(tv_delay_number_tip);
		listTvTip.add(tv_leave_early_number_tip);
		listTvTip.add(tv_absenteeism_number_tip);
		listTvTip.add(tv_exception_number_tip);
		
		rl_default_no_data=findViewById(R.id.rl_default_no_data);
		but_reload=findViewById(R.id.but_reload);
		lv_history=(ListView) findViewById(R.id.lv_history);
		findViewById(R.id.iv_refresh_tip).setVisibility(View.GONE);
		tv_no_data=(TextView) findViewById(R.id.tv_no_data);
		tv_refresh_tip=(TextView) findViewById(R.id.tv_refresh_tip);
		
	}

	private void initEvents() {
		for(int i=0;i<listLinearLayout.size();i++){
			listLinearLayout.get(i).setOnClickListener(this);
		}
		but_reload.setOnClickListener(this);
		lv_history.setOnItemClickListener(this);
		
	}

	private void init() {
		setBackListener();
		setDefinedTitle("考勤历史");
		mAdapter= new HistoryAttendanceAdapter(AttendanceHistoryActivity.this, listDatas, R.layout.item_history_attendance);
		lv_history.setAdapter(mAdapter);
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_total:
			onSelectStatus(0);
			break;
		case R.id.ll_delay:
			onSelectStatus(1);
			break;
		case R.id.ll_leave_early:
			onSelectStatus(2);
			break;
		case R.id.ll_absenteeism:
			onSelectStatus(3);
			break;
		case R.id.ll_exception:
			onSelectStatus(4);
			break;
	
		// This case has no break and falls into default, which only breaks, so a reload does
		// nothing more than resend the request.
		case R.id.but_reload:
			getNetDatas();
		default:
			break;
		}
	}


	/**
	 * Clears the selected state on all five number and tip views, then marks only the chosen pair.
	 * The loop bound 5 relies on initViews adding exactly five views to each list, and any
	 * position above 4 would throw.
	 */
	private void onSelectStatus(int position) {
		for(int i=0;i<5;i++){
			listTvNumber.get(i).setSelected(false);
			listTvTip.get(i).setSelected(false);
		}
		listTvNumber.get(position).setSelected(true);
		listTvTip.get(position).setSelected(true);
		updateDataSource(position);
	}


	private void updateDataSource(int position) {
		// Reached when a tab is tapped before any response has parsed. It shows the empty panel
		// without a reload button and leaves listDatas untouched.
		if(historyAttendancBean==null){
			rl_default_no_data.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.GONE);
			but_reload.setVisibility(View.GONE);
			tv_refresh_tip.setVisibility(View.VISIBLE);
			tv_refresh_tip.setTextSize(24);
			tv_refresh_tip.setText("暂时还没有考勤信息哦！");
			return;
		}
		// Clearing before the switch means a missing group or a null or empty detail list leaves
		// the list empty, so it falls to the empty-panel branch below.
		listDatas.clear();
		switch (position) {
		case 0:
			//全部
			HistoryAttendancBean.History history=historyAttendancBean.getALL();
			if(history!=null){
				if(history.getDETAILS()!=null&&history.getDETAILS().size()>0){
					listDatas.addAll(history.getDETAILS());
				}
			}
			break;
		case 1:
			//迟到
			HistoryAttendancBean.History dalHistory=historyAttendancBean.getLATE();
			if(dalHistory!=null){
				if(dalHistory.getDETAILS()!=null&&dalHistory.getDETAILS().size()>0){
					listDatas.addAll(dalHistory.getDETAILS());
				}
			}
			break;
		case 2:
			//早退
			HistoryAttendancBean.History earlyHistory=historyAttendancBean.getEARLY();
			if(earlyHistory!=null){
				if(earlyHistory.getDETAILS()!=null&&earlyHistory.getDETAILS().size()>0){
					listDatas.addAll(earlyHistory.getDETAILS());
				}
			}
			break;
		case 3:
			//缺勤
			HistoryAttendancBean.History abcenceHistory=historyAttendancBean.getABSENCE();
			if(abcenceHistory!=null){
				if(abcenceHistory.getDETAILS()!=null&&abcenceHistory.getDETAILS().size()>0){
					listDatas.addAll(abcenceHistory.getDETAILS());
				}
			}
			break;
		case 4:
			HistoryAttendancBean.History otherHistory=historyAttendancBean.getOTHER();
			if(otherHistory!=null){
				if(otherHistory.getDETAILS()!=null&&otherHistory.getDETAILS().size()>0){
					listDatas.addAll(otherHistory.getDETAILS());
				}
			}
			break;
		default:
			break;
		}
		// Notify first so the adapter matches listDatas before the list becomes visible again.
		mAdapter.notifyDataSetChanged();
		// For example, a LATE group whose details are null leaves 0 rows, so the list is hidden
		// and the no-data tip appears.
		if(listDatas.size()>0){
			rl_default_no_data.setVisibility(View.GONE);
			lv_history.setVisibility(View.VISIBLE);
		}else{
			rl_default_no_data.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.GONE);
			but_reload.setVisibility(View.GONE);
			tv_refresh_tip.setVisibility(View.VISIBLE);
			tv_refresh_tip.setTextSize(24);
			tv_refresh_tip.setText("暂时还没有考勤信息哦！");
		}
		
	}
	
	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		// Only request 0 is handled here; other codes are ignored.
		switch (code) {
		case 0:
			onGetHistoryDataBack(event);
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
		switch (code) {
		// Unlike the empty-data panels, a failed request shows the reload button so the user can
		// resend.
		case 0:
			rl_default_no_data.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.GONE);
			but_reload.setVisibility(View.VISIBLE);
			tv_refresh_tip.setVisibility(View.VISIBLE);
			tv_refresh_tip.setTextSize(24);
			tv_refresh_tip.setText("系统异常，请稍后重试！");
			break;

		default:
			break;
		}
	}
	
	private void onGetHistoryDataBack(String event) {
		HistoryAttendancResponse res=(HistoryAttendancResponse) ParseUtils.parse(event, HistoryAttendancResponse.class);
		// An unparseable or null response shows the empty panel. historyAttendancBean keeps any
		// earlier value, so later tab taps still filter the old data.
		if(res==null||res.getResponse()==null){
			rl_default_no_data.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.GONE);
			but_reload.setVisibility(View.GONE);
			tv_refresh_tip.setVisibility(View.VISIBLE);
			tv_refresh_tip.setTextSize(24);
			tv_refresh_tip.setText("暂时还没有考勤信息哦！");
			return;
		}
		// The order matters: store the bean first, because both setAttendanceData and
		// onSelectStatus read the field.
		historyAttendancBean=res.getResponse();
		setAttendanceData();
		//默认显示全部条件下的数据
		onSelectStatus(0);
		
	}
	/**
	 * Tab counts come from each group's COUNT value, not from the size of its detail list. A
	 * missing group shows "0"; for example, COUNT 3 becomes "3".
	 */
	private void setAttendanceData() {
		//全部
		HistoryAttendancBean.History history=historyAttendancBean.getALL();
		if(history!=null){
			listTvNumber.get(0).setText(""+history.getCOUNT());
		}else{
			listTvNumber.get(0).setText("0");
		}
		//迟到
		HistoryAttendancBean.History dalHistory=historyAttendancBean.getLATE();
		if(dalHistory!=null){
			listTvNumber.get(1).setText(""+dalHistory.getCOUNT());
		}else{
			listTvNumber.get(1).setText("0");
		}
		
		//早退
		HistoryAttendancBean.History earlyHistory=historyAttendancBean.getEARLY();
		if(earlyHistory!=null){
			listTvNumber.get(2).setText(""+earlyHistory.getCOUNT());
		}else{
			listTvNumber.get(2).setText("0");
		}
		
		//缺勤
		HistoryAttendancBean.History abcenceHistory=historyAttendancBean.getABSENCE();
		if(abcenceHistory!=null){
			listTvNumber.get(3).setText(""+abcenceHistory.getCOUNT());
		}else{
			listTvNumber.get(3).setText("0");
		}
		
		//异常
		HistoryAttendancBean.History other=historyAttendancBean.getOTHER();
		if(other!=null){
			listTvNumber.get(4).setText(""+other.getCOUNT());
		}else{
			listTvNumber.get(4).setText("0");
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes listDatas directly, because the adapter was built on this same
		// list.
		HistoryAttendancBean.HistoryDetails infor=listDatas.get(position);
		if(infor!=null){
			HistoryAttendanceDetailsActivity.launch(AttendanceHistoryActivity.this, infor, userId);
		}
	}

}
