package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.adapter.HomeWorkUnReadAdapter;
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
 * Lists the students who have not read one homework, identified by the homework ID and titled with
 * the class name.
 */
public class UnLookHomeWorkListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String HOME_WORK_ID = "homeWorkId";
	private static final String CLASS_NAME = "className";
	private int homeWorkID;
	private String className;
	private ListView lv_students;
	private List<HomeWorkStatusBean.NotRead> listStudents = new ArrayList<HomeWorkStatusBean.NotRead>();
	private HomeWorkUnReadAdapter adapterUnread;
	private RelativeLayout rl_default_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlook_home_work_list);
		getIntentDatas();
		initViews();
		initEvents();
		init();
		getNetDatas();
	}

	private void getIntentDatas() {
		Intent intent = getIntent();
		if (intent != null) {
			// -1 marks a missing ID; getNetDatas then sends no request.
			homeWorkID = intent.getIntExtra(HOME_WORK_ID, -1);
			className = intent.getStringExtra(CLASS_NAME);
		}
	}

	private void getNetDatas() {
		if (homeWorkID != -1) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ReadType", "" + 0);
			map.put("HomeworkID", "" + homeWorkID);
			// Request code 0 routes the reply to onGetDatasBack and any failure to the error
			// handler.
			pushEvent(0, HttpURL.HTTP_GetStudentReadStatis, map);
		}
	}

	private void initViews() {
		lv_students = (ListView) findViewById(R.id.lv_students);
		rl_default_no_data = (RelativeLayout) findViewById(R.id.rl_default_no_data);
	}

	private void initEvents() {
		findViewById(R.id.but_reload).setOnClickListener(this);
		lv_students.setOnItemClickListener(this);
	}

	private void init() {
		setBackListener();
		setDefinedTitle(className);
		adapterUnread = new HomeWorkUnReadAdapter(UnLookHomeWorkListActivity.this, listStudents, R.layout.item_home_work_not_read);
		lv_students.setAdapter(adapterUnread);
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		switch (code) {
		case 0:
			onGetDatasBack(event);
			break;
		default:
			break;
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
		switch (code) {
		case 0:
			// On a failed request the list is emptied and the no-data view is shown, so no stale
			// students remain.
			rl_default_no_data.setVisibility(View.VISIBLE);
			listStudents.clear();
			adapterUnread.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void onGetDatasBack(String event) {
		HomeWorkStatusResponse res = (HomeWorkStatusResponse) ParseUtils.parseJson(event, HomeWorkStatusResponse.class);
		// Only a non-empty NOTREAD list replaces the rows; a null or empty reply shows the no-data
		// view and any server message.
		if (res != null && res.getResponse() != null && res.getResponse().getNOTREAD() != null && res.getResponse().getNOTREAD().size() > 0) {
			rl_default_no_data.setVisibility(View.GONE);
			listStudents.clear();
			listStudents.addAll(res.getResponse().getNOTREAD());
			adapterUnread.notifyDataSetChanged();
		} else {
			if (res != null && !TextUtils.isEmpty(res.getMsg())) {
				SysUtil.showShortToast(UnLookHomeWorkListActivity.this, res.getMsg());
			}
			rl_default_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_reload:
			// Reload repeats the same request with the same homework ID.
			getNetDatas();
			break;

		default:
			break;
		}
	}

	/**
	 * The extras use the same keys that getIntentDatas reads; the homework ID should not be -1, or
	 * nothing is loaded.
	 */
	public static void launch(Context context, int homeWorkId, String className) {
		Intent intent = new Intent(context, UnLookHomeWorkListActivity.class);
		intent.putExtra(CLASS_NAME, className);
		intent.putExtra(HOME_WORK_ID, homeWorkId);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions index listStudents directly, since the adapter is built on this same list.
		HomeWorkStatusBean.NotRead bean = listStudents.get(position);
		HomeWorkStudentInfoDetailsActivity.luanch(UnLookHomeWorkListActivity.this, bean.getFK_USERID(), bean.getISREGISTER());
	}
}
