/*
 * Shows a teacher's recently published homework for one class in a pull-to-refresh list and lets
 * items be deleted. The class arrives through setGradClassVule, which starts a fetch. Requests go
 * out through pushEvent with request code 0 (list) or 1 (delete), and their replies come back
 * through onEventRunEnd or onExceptionEolor, routed by that code. The views must already be bound
 * by onActivityCreated before a class is set, because every path touches them.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.TeacherBean;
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

public class LatelyPublishFrament extends BaseFrament implements
		android.view.View.OnClickListener,HomeWorkNearlyAdapter.OnClickDeleteListener,RefreshListView.OnRefreshListener,HomeWorkNearlyAdapter.OnItemClickListener,HomeWorkNearlyAdapter.OnItemLongClickListener{
	
	private View rootView;
	private Context context;
	private RefreshListView rlv_content;
	private HomeWorkNearlyAdapter mAdapter;
	/**
	 * The adapter holds this same list instance. It is only cleared and refilled, never replaced,
	 * so notifyDataSetChanged is enough to show new data.
	 */
	private List<HomeWorkSubjectListBean> listDatas=new ArrayList<HomeWorkSubjectListBean>();
	
	
	/**
	 * Stays null until setGradClassVule gets a non-null class. While it is null, getNetDatas sends
	 * nothing, so pull-to-refresh and reload have no effect.
	 */
	private GragedClassBean gradeClassInfo;
	private TeacherBean userInfo;
	
	
	private View rl_default_no_data;
	private View ll_content;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across view recreation, so context is captured only the
		// first time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frament_lately_publish, null);
			context = getActivity();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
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
		// init must run after initViews because it attaches the adapter to rlv_content.
		init();
	}
	
	
	private void init() {
		userInfo=getUsetIfor();
		mAdapter=new HomeWorkNearlyAdapter(context, listDatas, R.layout.item_nearly_home_work);
		mAdapter.setDeleteListener(this);
		mAdapter.setOnItemClickListener(this);
		mAdapter.setOnItemLongClickListener(this);
		rlv_content.setAdapter(mAdapter);
	}
	
	@Override
	public void onItemClick(int position) {
		// The position reported by the adapter is used directly as an index into listDatas.
		HomeWorkDetailInfoActivity.launch(context, listDatas.get(position).getHOMEWORKID());
	}
	
	@Override
	public void onItemLongClick(final int position) {
		  // The bean is captured when the dialog opens, so confirming deletes that homework even
		  // if the list reloads in between.
		  final HomeWorkSubjectListBean bean=listDatas.get(position);
		  new AlertDialog(context).builder().setCancelable(true)
	        .setMsg("删除后您和您的学生将无法看见此作业！")
	        .setPositiveButton("确定", new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Map<String, String> map=new HashMap<String, String>();
	            	map.put("HomeworkID", bean.getHOMEWORKID()+"");
	            	// The user ID comes from the signed-in teacher, while the fetch uses the class
	            	// bean's user ID.
	            	map.put("UserID", userInfo.getFK_USERID()+"");
	            	map.put("UserType", "1");
	    			// Request code 1 routes the reply to onDeleteBack.
	    			pushEvent(1, HttpURL.HTTP_DeleteHomework, map);
	            }
	        }).setNegativeButton("取消", new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            }
	        }).setTitle("是否要删除？").show();
	}
	
	@Override
	public void onRefresh() {
		getNetDatas();
	}
	@Override
	public void onClickDelete(final int position) {
		   // Builds the same confirmation and delete request as the long-click path.
		   final HomeWorkSubjectListBean bean=listDatas.get(position);
	        new AlertDialog(context).builder().setCancelable(true)
	        .setMsg("删除后您和您的学生将无法看见此作业！")
	        .setPositiveButton("确定", new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Map<String, String> map=new HashMap<String, String>();
	            	map.put("HomeworkID", bean.getHOMEWORKID()+"");
	            	map.put("UserID", userInfo.getFK_USERID()+"");
	            	map.put("UserType", "1");
	    			pushEvent(1, HttpURL.HTTP_DeleteHomework, map);
	            }
	        }).setNegativeButton("取消", new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            }
	        }).setTitle("是否要删除？").show(); 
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
	
	private void initViews() {
		ll_content=rootView.findViewById(R.id.ll_content);
		rl_default_no_data=rootView.findViewById(R.id.rl_default_no_data);
		rlv_content=(RefreshListView) rootView.findViewById(R.id.rlv_content);
	}
	
	private void getNetDatas() {
		if (gradeClassInfo!=null) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("ClassID", gradeClassInfo.getFK_CLASSID()+"");
			map.put("UserID", gradeClassInfo.getFK_USERID()+"");
			map.put("UserType", "1");
			// Request code 0 routes the reply to onGetHomeWorkDataBack.
			pushEvent(0, HttpURL.HTTP_GetRecentHomeWork, map);
		}
	}
	
	private void initEvents() {
		rootView.findViewById(R.id.but_reload).setOnClickListener(this);
		rlv_content.setOnRefreshListener(this);
	}
	
	public void setGradClassVule(GragedClassBean classs) {
		if (classs!=null) {
			this.gradeClassInfo=classs;
			getNetDatas();
		}else{
			// With no class, the empty placeholder is shown and no request is made.
			rl_default_no_data.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onEventRunEnd(int requestCode, String json) {
		super.onEventRunEnd(requestCode, json);
	    switch (requestCode) {
		case 0:
			onGetHomeWorkDataBack(json);
			break;
		case 1:
			onDeleteBack(json);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onExceptionEolor(int requestCode, String errer) {
		super.onExceptionEolor(requestCode, errer);
		// Only a failed list fetch changes the UI here. A failed delete gets only the base class
		// handling.
		switch (requestCode) {
		case 0:
			rlv_content.onRefreshComplete();
			rl_default_no_data.setVisibility(View.VISIBLE);
			// This hides the list itself rather than ll_content. A later successful fetch sets it
			// visible again.
			rlv_content.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void onGetHomeWorkDataBack(String json) {
		// The refresh indicator is stopped first, whatever the reply holds.
		rlv_content.onRefreshComplete();
		HomeWorkSubjectListResponse res=(HomeWorkSubjectListResponse) ParseUtils.parseJson(json, HomeWorkSubjectListResponse.class);
		// An unparsable or empty reply shows the placeholder but leaves listDatas untouched. For
		// example, after the last homework is deleted, the refetch returns zero items and the old
		// row stays in the hidden list.
		if (res!=null&&res.getResponse()!=null&&res.getResponse().size()>0) {
			listDatas.clear();
			rl_default_no_data.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
			rlv_content.setVisibility(View.VISIBLE);
			listDatas.addAll(res.getResponse());
			mAdapter.notifyDataSetChanged();
		}else{
			rl_default_no_data.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
		}
	}
	
	private void onDeleteBack(String json) {
		SimpleResponse res=(SimpleResponse) ParseUtils.parseJson(json, SimpleResponse.class);
		// Success requires the code string to be exactly "200". A code of "0", an empty code or a
		// null reply falls to the failure branches, which prefer the server's message over the
		// default text.
		if (res!=null&&!TextUtils.isEmpty(res.getCode())&&res.getCode().equals("200")) {
			if (!TextUtils.isEmpty(res.getMsg())) {
				SysUtil.showShortToast(context, res.getMsg());
			}else{
				SysUtil.showShortToast(context, "删除作业成功！");
			}
			// Refetches so the deleted homework disappears from the list.
			getNetDatas();
		}else if (res!=null&&!TextUtils.isEmpty(res.getMsg())) {
			SysUtil.showShortToast(context, res.getMsg());
		}else{
			SysUtil.showShortToast(context, "删除作业失败！");
		}
	}
	
	
}
