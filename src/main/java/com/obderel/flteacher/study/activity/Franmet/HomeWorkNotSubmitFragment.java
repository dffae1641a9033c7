/*
 * Shows the students who have not submitted a homework in a list, with an empty-state panel when
 * there are none. The hosting activity pushes the rows in through onGetDatas. The panel's reload
 * button asks that activity to fetch again, and tapping a row opens the student's detail screen.
 * The root view is inflated once and cached, so later onCreateView calls reuse the same views and
 * adapter.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.study.activity.HomeWorkStudentInfoDetailsActivity;
import com.obderel.flteacher.study.activity.SubmitAndNotSubmitHomeWorkActiivty;
import com.obderel.flteacher.study.adapter.NotSubmitStudentAdapter;
import com.obderel.flteacher.study.bean.HomeWorkStatusBean;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkNotSubmitFragment extends BaseFrament implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View rootView; // 缓存Fragment view
	private Context context;

	private ListView lv_students;
	private RelativeLayout rl_default_no_data;

	private NotSubmitStudentAdapter adapterStudents;

	/**
	 * The adapter is built on this same list object, so onGetDatas must change it in place;
	 * assigning a new list here would leave the adapter showing the old rows.
	 */
	private List<HomeWorkStatusBean.NotSubmit> listBeans = new ArrayList<HomeWorkStatusBean.NotSubmit>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup runs only on first creation, and initViews must run before initEvents and init
		// because both use lv_students.
		if (rootView == null) {
			rootView = inflater
					.inflate(
							R.layout.fragment_home_work_not_submit, null);

			context = getActivity();
			initViews();
			initEvents();
			init();

		}
		// A cached view can still be attached to the container from an earlier creation, and the
		// framework refuses to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;

	}

	private void init() {

		adapterStudents = new NotSubmitStudentAdapter(context,
				listBeans, R.layout.item_home_work_not_submit);
		lv_students.setAdapter(adapterStudents);

	}

	private void initEvents() {
		rootView.findViewById(R.id.but_reload).setOnClickListener(this);
		lv_students.setOnItemClickListener(this);

	}

	private void initViews() {
		lv_students = (ListView) rootView.findViewById(R.id.lv_students);
		rl_default_no_data = (RelativeLayout) rootView
				.findViewById(R.id.rl_default_no_data);
		lv_students.setOnItemClickListener(this);
	}

	/**
	 * 显示获取到的未提交学生列表，为空时显示无数据页面
	 */
	public void onGetDatas(List<HomeWorkStatusBean.NotSubmit> list) {

		// Data that arrives before onCreateView has built the adapter is dropped, not kept for
		// later. A null or empty list clears the rows and shows the no-data panel instead.
		if (list != null && list.size() > 0 && adapterStudents != null) {
			listBeans.clear();
			listBeans.addAll(list);
			adapterStudents.notifyDataSetChanged();
			rl_default_no_data.setVisibility(View.GONE);
		} else {
			if (adapterStudents != null) {
				listBeans.clear();
				adapterStudents.notifyDataSetChanged();
				rl_default_no_data.setVisibility(View.VISIBLE);

			}
		}

	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_reload:
			// This cast requires the fragment to be hosted by SubmitAndNotSubmitHomeWorkActiivty;
			// any other host makes it throw ClassCastException.
			SubmitAndNotSubmitHomeWorkActiivty activity=(SubmitAndNotSubmitHomeWorkActiivty) context;
			activity.refreshDatas();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position indexes listBeans directly because it is the adapter's own backing
		// list.
		HomeWorkStatusBean.NotSubmit ns = listBeans.get(position);
		HomeWorkStudentInfoDetailsActivity.luanch(context, ns.getFK_USERID(), 1);
	}

}
