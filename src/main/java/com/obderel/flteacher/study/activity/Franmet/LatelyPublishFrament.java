/*
 * Lists the homework recently published to one class in a pull-to-refresh list and lets the
 * teacher delete entries. The host passes the class through setGradClassVule, which calls
 * getNetDatas. Replies come back through onEventRunEnd: tag 0 carries the list and tag 1 a delete
 * result, and a successful delete reloads the list. userInfo is only read in init during
 * onActivityCreated, so getNetDatas sends nothing before then. A leftward swipe on the list moves
 * the host's pager to page 1.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.activity.NewHomeWorkDetailsActivity;
import com.obderel.flteacher.study.activity.WorkManagementFranmetActivity;
import com.obderel.flteacher.study.adapter.HomeWorkNearlyAdapter;
import com.obderel.flteacher.study.bean.GragedClassBean;
import com.obderel.flteacher.study.bean.HomeWorkSubjectListBean;
import com.obderel.flteacher.study.response.HomeWorkSubjectListResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.RefreshListView;
import com.obderel.flteacher.view.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业管理界面，近期发布页面
 */
public class LatelyPublishFrament extends BaseFrament implements
		View.OnClickListener, HomeWorkNearlyAdapter.OnClickDeleteListener, RefreshListView.OnRefreshListener,
		HomeWorkNearlyAdapter.OnItemClickListener, HomeWorkNearlyAdapter.OnItemLongClickListener {
	private View rootView; // 缓存Fragment view
	private Context context;

	private View ll_content;// 内容
	private View rl_default_no_data;

	private RefreshListView rlv_content;

	/**
	 * The adapter is built on this same list, so it is cleared and refilled in place before
	 * notifyDataSetChanged.
	 */
	private List<HomeWorkSubjectListBean> listDatas = new ArrayList<HomeWorkSubjectListBean>();

	private GragedClassBean gradeClassInfo;

	private TeacherBean userInfo;// 当前用户的信息

	private HomeWorkNearlyAdapter mAdapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frament_lately_publish, null);
			context = getActivity();
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initEvents();
		init();
	}

	private void init() {
		// If this returns null, getNetDatas never sends a request and every refresh ends at once.
		userInfo = getUsetIfor();
		mAdapter=new HomeWorkNearlyAdapter(context, listDatas,R.layout.item_nearly_home_work);
		mAdapter.setDeleteListener(this);
		mAdapter.setOnItemClickListener(this);
		mAdapter.setOnItemLongClickListener(this);
		rlv_content.setAdapter(mAdapter); 
	}

	/**
	 * 根据班级和老师信息，获取近期作业
	 */
	private void getNetDatas() {
		// Both guards make the method return silently, so callers that show a refresh spinner must
		// end it themselves, as onRefresh does.
		if (gradeClassInfo == null) {
			return;
		}

		if (userInfo == null) {
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("ClassID", gradeClassInfo.getFK_CLASSID() + "");
		map.put("UserID", userInfo.getFK_USERID() + "");
		// Every request in this class sends UserType as "1", both the list request and the delete.
		map.put("UserType", "1");

		// Tag 0 routes the reply to onGetHomeWorkDataBack and a failure to case 0 of
		// onExceptionEolor.
		pushEvent(0, HttpURL.HTTP_GetRecentHomeWork,
				map);

	}

	private void initViews() {
		ll_content = rootView.findViewById(R.id.ll_content);
		rl_default_no_data = rootView.findViewById(R.id.rl_default_no_data);

		rlv_content = (RefreshListView) rootView
				.findViewById(R.id.rlv_content);

	}

	private void initEvents() {
		rootView.findViewById(R.id.but_reload).setOnClickListener(this);
		rlv_content.setOnRefreshListener(this);
		rlv_content.setOnTouchListener(new MyOnTouchListener());
	}

	public void setGradClassVule(GragedClassBean classs) {
		if (classs != null) {
			gradeClassInfo = classs;
			//获取近期作业列表
			getNetDatas();
		} else {
			rl_default_no_data.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
		}

	}

	@Override
	public void onEventRunEnd(int eventType, String resultValue) {
		super.onEventRunEnd(eventType, resultValue);
		switch (eventType) {

		case 0:
			onGetHomeWorkDataBack(resultValue);

			break;

		case 1:
			onDeleteBack(resultValue);
			break;
		}
	}

	@Override
	public void onExceptionEolor(int tag, String value) {
		super.onExceptionEolor(tag, value);
		switch (tag) {

		case 0:// 获取近期作业列表

			// The failure path hides rlv_content itself, which is why a later success sets it
			// visible again explicitly.
			rlv_content.onRefreshComplete();
			rl_default_no_data.setVisibility(View.VISIBLE);
			rlv_content.setVisibility(View.GONE);
			break;

		}
	}

	private void onGetHomeWorkDataBack(String resultValue) {
		// The spinner is stopped before parsing, so it also stops when the reply is empty or
		// cannot be parsed.
		rlv_content.onRefreshComplete();

		HomeWorkSubjectListResponse res = (HomeWorkSubjectListResponse) ParseUtils
				.parseJson(resultValue, HomeWorkSubjectListResponse.class);

		// On an empty or unparsable reply, listDatas keeps its old rows; they are only hidden
		// behind the no-data panel.
		if (res == null || res.getResponse() == null
				|| res.getResponse().size() <= 0) {

			rl_default_no_data.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
			return;

		}

		listDatas.clear();
		rl_default_no_data.setVisibility(View.GONE);
		ll_content.setVisibility(View.VISIBLE);
		rlv_content.setVisibility(View.VISIBLE);

		listDatas.addAll(res.getResponse());
		mAdapter.notifyDataSetChanged();

	}

	private void onDeleteBack(String value) {
		SimpleResponse res = (SimpleResponse) ParseUtils.parseJson(value,
				SimpleResponse.class);

		// 删除失败
		if (res == null || TextUtils.isEmpty(res.getCode())
				|| !res.getCode().equals("200")) {
			// Success requires the code to be exactly the string "200". The server's message is
			// preferred over the fixed text in both branches.
			if (res != null && !TextUtils.isEmpty(res.getMsg())) {

				SysUtil.showShortToast(context, res.getMsg());

			} else {
				SysUtil.showShortToast(context,
						"删除作业失败！");
			}
		} else {

			if (!TextUtils.isEmpty(res.getMsg())) {

				SysUtil.showShortToast(context, res.getMsg());

			} else {
				SysUtil.showShortToast(context,
						"删除作业成功！");
			}

			// After a delete the whole list is fetched again instead of removing the row locally,
			// so the list matches the server.
			getNetDatas();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.but_reload:
			getNetDatas();
			break;

		default:
			break;
		}

	}

	@Override
	public void onClickDelete(final int position) {
		// The row is captured before the dialog opens. The delete request, with tag 1, is sent
		// only when the positive button is pressed, and its reply reaches onDeleteBack.
		final HomeWorkSubjectListBean bean =listDatas.get(position);
		new AlertDialog(context).builder().setCancelable(true)
				.setMsg("删除后您和您的学生将无法看见此作业！")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Map<String, String> map = new HashMap<String, String>();
						map.put("HomeworkID", bean.getHOMEWORKID() + "");
						map.put("UserID", userInfo.getFK_USERID() + "");
						map.put("UserType", "1");
						pushEvent(1,
								HttpURL.HTTP_DeleteHomework, map);

					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setTitle("是否要删除？").show();

	}

	@Override
	public void onRefresh() {
		// These are the same conditions under which getNetDatas returns silently; ending the
		// refresh here keeps the list from staying in the refreshing state.
		if (gradeClassInfo == null || userInfo == null) {
			rlv_content.onRefreshComplete();
			return;
		}
		getNetDatas();
	}

	/**
	 * Detects a left swipe by comparing the ACTION_DOWN and ACTION_UP points. For example, a down
	 * at (300,200) and an up at (200,220) give dx = -100 < -50 and |dy| = 20 < 50, so the pager
	 * moves to page 1.
	 */
	private class MyOnTouchListener implements View.OnTouchListener {
		private float downX;// 手指按下的X坐标
		private float downY;// 手指按下的Y坐标

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:// 抬起手指时的坐标

				float toX = event.getX();
				float toY = event.getY();
				if (toX - downX < -50 && Math.abs(toY - downY) < 50) {

					// This requires the host to be WorkManagementFranmetActivity with an
					// accessible management_vp pager.
					WorkManagementFranmetActivity	activity = (WorkManagementFranmetActivity) getActivity();

					activity.management_vp.setCurrentItem(1);

				}
			}
			// Returning false leaves the event to the list, so scrolling and pulling still work
			// during a swipe.
			return false;
		}

	}

	/**
	 * Lets the host reload the list for the class already set.
	 */
	public void refreshData() {
		getNetDatas();
	}

	@Override
	public void onItemClick(int position) {
		// The current class is passed on together with the homework id.
		NewHomeWorkDetailsActivity.launch(context, listDatas.get(position).getHOMEWORKID(), gradeClassInfo);
	}

	@Override
	public void onItemLongClick(final int position) {
		
		// A long press offers the same delete dialog and request as onClickDelete.
		final HomeWorkSubjectListBean bean =listDatas.get(position);
		new AlertDialog(context).builder().setCancelable(true)
		.setMsg("删除后您和您的学生将无法看见此作业！")
		.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("HomeworkID", bean.getHOMEWORKID() + "");
				map.put("UserID", userInfo.getFK_USERID() + "");
				map.put("UserType", "1");
				pushEvent(1,
						HttpURL.HTTP_DeleteHomework, map);

			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).setTitle("是否要删除？").show();
		
	}

}
