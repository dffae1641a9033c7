/*
 * Shows a teacher's students grouped by class in an expandable list, loaded from the server and
 * filtered by a search box. onActivityCreated wires the views and listeners, reads the user, and
 * sends the student request with request code 0. The reply arrives in onEventRunEnd, which refills
 * both the unfiltered copy listAllDatas and the shown list listDatas, then reapplies the current
 * search text. The search watcher always rebuilds listDatas from listAllDatas, so listAllDatas
 * must hold the last full reply. Tapping a student opens the evaluation details screen, and a
 * result code of 125 from that screen triggers a reload.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.activity.EvaluateDetailsActivity;
import com.obderel.flteacher.study.adapter.StudentForLookEvaluteAdapter;
import com.obderel.flteacher.study.bean.StudentForLookEvaluteBean;
import com.obderel.flteacher.study.response.StudentForLookEvaluteResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookEvaluatesFragment extends BaseFrament implements View.OnClickListener ,ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener, View.OnFocusChangeListener ,ExpandableListView.OnChildClickListener{
		private View rootView;
		private Context context;
		private EditText search_et;
		private TextView tv_cancel;
		private ExpandableListView elv_content;
		private InputMethodManager inputMethodManager;
		private TeacherBean userInfo;
		/**
		 * Rows the adapter shows. It is changed in place (clear/addAll) and followed by
		 * notifyDataSetChanged, never reassigned, because the adapter was built from this
		 * instance.
		 */
		private List<StudentForLookEvaluteBean> listDatas=new ArrayList<StudentForLookEvaluteBean>();
		/**
		 * Unfiltered copy of the last non-empty server reply; the search watcher reads only from
		 * here.
		 */
		private List<StudentForLookEvaluteBean> listAllDatas=new ArrayList<StudentForLookEvaluteBean>();
		private StudentForLookEvaluteAdapter mAdapter;
		private View ll_content;
		private View rl_default_no_data;
		/**
		 * Must match the case in onActivityResult so that a result from the details screen is
		 * recognised.
		 */
		private final int requestCodeForDetails=124;// 学生详情requestCode

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			// The inflated view is cached, so context is set only on the first inflation.
			if (rootView == null) {
				rootView = inflater.inflate(R.layout.fragment_look_evaluates,null);
				context = getActivity();
				}
			// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
				}
			return rootView;
			}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			// Order matters: initViews fills the view fields that initEvents uses, and init sets
			// userInfo and the adapter before getNetDatas checks userInfo.
			super.onActivityCreated(savedInstanceState);
			initViews();
			initEvents();
			init();
			getNetDatas(true);
		}

		/**
		 * 获取评价信息
		 */
		private void getNetDatas(boolean isShowDialog) {
			// With no user, no request is sent and the list and no-data views keep their current
			// visibility.
			if (userInfo!=null) {
				Map<String,String> map=new HashMap<String, String>();
				map.put("UserID", ""+userInfo.getFK_USERID());
				// Request code 0 links this call to case 0 in onEventRunEnd and onExceptionEolor.
				// The first load and the reload button pass true; refreshDatas passes false.
				pushEvent(0, isShowDialog, HttpURL.HTTP_GetStudentByTeacher, map);
			}
		}

		private void initViews() {
			search_et=(EditText) rootView.findViewById(R.id.search_et);//搜索框
			tv_cancel=(TextView) rootView.findViewById(R.id.tv_cancel);//取消搜索
			elv_content=(ExpandableListView) rootView.findViewById(R.id.elv_content);
			ll_content=rootView.findViewById(R.id.ll_content);//列表布局
			rl_default_no_data=rootView.findViewById(R.id.rl_default_no_data);
		}

		private void initEvents() {
			tv_cancel.setOnClickListener(this);
			rootView.findViewById(R.id.but_reload).setOnClickListener(this);
			elv_content.setOnGroupCollapseListener(this);
			elv_content.setOnGroupExpandListener(this);
			elv_content.setOnChildClickListener(this);
			search_et.setOnFocusChangeListener(this);
			search_et.addTextChangedListener(new MyTextWatcher());
		}

		private void init() {
			userInfo=getUsetIfor();
			 // 获得InputMethodManager对象
	        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        initListView();
		}

		private void initListView() {
			mAdapter=new StudentForLookEvaluteAdapter(listDatas, context);
			elv_content.setAdapter(mAdapter);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancel:// 取消搜索
				// The keyboard is hidden before focus is cleared because hintKbTwo needs the
				// current focus for its window token. Clearing the text fires the watcher, which
				// restores the full list.
				hintKbTwo();
				search_et.setText("");
				search_et.clearFocus();
				tv_cancel.setVisibility(View.GONE);
				break;
			case R.id.but_reload:
				getNetDatas(true);
				break;
			default:
				break;
			}
			}
		/** 隐藏软键盘 */
		private void hintKbTwo() {
			Activity activity=(Activity) context;
			// Does nothing unless the input method is active and some view in the activity has
			// focus with a window token.
			if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
				if (activity.getCurrentFocus().getWindowToken() != null) {
					inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		
		@Override
		public void onEventRunEnd(int code, String event) {
			super.onEventRunEnd(code, event);
			switch (code) {
			case 0:
				 onGetEvaluateBack(event);
				break;
			default:
				break;
			}
		}
		/**
		 * 处理返回的评价列表数据
		 * @param event
		 */
		private void onGetEvaluateBack(String event) {
			StudentForLookEvaluteResponse res=(StudentForLookEvaluteResponse) ParseUtils.parseJson(event, StudentForLookEvaluteResponse.class);
			// A null, unparsable or empty reply shows the no-data view but leaves both lists as
			// they were.
			if (res!=null&&res.getResponse()!=null&&res.getResponse().size()>0) {
				ll_content.setVisibility(View.VISIBLE);
				rl_default_no_data.setVisibility(View.GONE);
				listDatas.clear();
				listAllDatas.clear();
				listDatas.addAll(res.getResponse());
				listAllDatas.addAll(res.getResponse());
				mAdapter.notifyDataSetChanged();
				// Runs the watcher directly so that an active search survives a reload: if the box
				// holds "Li", only groups with a student whose name contains "Li" are shown again.
				new MyTextWatcher().onTextChanged(search_et.getText(), 0, 0, 0);
			}else {
				ll_content.setVisibility(View.GONE);
				rl_default_no_data.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onExceptionEolor(int code, String event) {
			super.onExceptionEolor(code, event);
			switch (code) {
			// A failed student request replaces the list with the no-data view and its reload
			// button.
			case 0:
				ll_content.setVisibility(View.GONE);
				rl_default_no_data.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		/** 关闭组信息 */
		@Override
		public void onGroupCollapse(int groupPosition) {
			// groupPosition indexes listDatas. During a search that group is a copy made by the
			// watcher, so the flag set here stays on the copy and is not written back to
			// listAllDatas.
			listDatas.get(groupPosition).setOpen(false);
			mAdapter.notifyDataSetChanged();
		}

		/** 打开组信息 */
		@Override
		public void onGroupExpand(int groupPosition) {
			listDatas.get(groupPosition).setOpen(true);
			mAdapter.notifyDataSetChanged();
		}

		/** 改变软键盘焦点 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {//展示取消按钮
				tv_cancel.setVisibility(View.VISIBLE);
			} else {//隐藏取消按钮
				tv_cancel.setVisibility(View.GONE);
			}
		}

		/** 查看学生评分信息 */
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Checks the group index, the group, its student list and the child index before
			// reading the student's FK_USERID.
			if (listDatas.size()>groupPosition&&listDatas.get(groupPosition)!=null&&listDatas.get(groupPosition).getSTUDENT()!=null&&listDatas.get(groupPosition).getSTUDENT().size()>childPosition) {
				EvaluateDetailsActivity.launch(this, getActivity(), listDatas.get(groupPosition).getSTUDENT().get(childPosition).getFK_USERID(), requestCodeForDetails);
			}
			// Returning false leaves the click reported as not handled.
			return false;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case requestCodeForDetails:// 教学评价详情activity返回结果
				// Only result code 125 reloads. Any other result, including a plain return, keeps
				// the current list.
				if (resultCode==125) {
					getNetDatas(true);
				}
				break;

			default:
				break;
			}
		}
		/**
		 * 实时刷新信息
		 */
		public void refreshDatas() {
			// Lets callers outside this fragment reload, passing false where the first load passes
			// true.
			getNetDatas(false);
		}
		/** 搜索查询方法 */
		private class MyTextWatcher implements TextWatcher {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Reads the text from search_et rather than from s, so onGetEvaluateBack can call
				// this with dummy arguments.
				String str = search_et.getText().toString();
				listDatas.clear();
				// Empty text restores every group. Otherwise the filtered groups are rebuilt from
				// scratch.
				if (!TextUtils.isEmpty(str)) {
					for (int i = 0; i < listAllDatas.size(); i++) {
						StudentForLookEvaluteBean beanTemp = null;
						List<StudentForLookEvaluteBean.StudentEvaluteBean> listTemp=null;
						StudentForLookEvaluteBean bean=listAllDatas.get(i);
						List<StudentForLookEvaluteBean.StudentEvaluteBean> childList=bean.getSTUDENT();
						// Groups with a null student list yield nothing and are left out.
						for (int j = 0; childList != null && j < childList.size(); j++) {
							StudentForLookEvaluteBean.StudentEvaluteBean evaluteBean=childList.get(j);
							String name=evaluteBean.getNAME();
							// Plain, case-sensitive substring match: "Wang Li" matches "Li" but
							// not "li".
							if (!TextUtils.isEmpty(name)&&name.indexOf(str)!=-1) {
								// A group copy is made only on its first matching student, so
								// classes with no match are dropped and the remaining ones keep
								// their order. The copy carries only the class name, class id and
								// open state.
								if (beanTemp==null) {//创建组数据
									beanTemp=new StudentForLookEvaluteBean();
									beanTemp.setCLASSNAME(bean.getCLASSNAME());
									beanTemp.setCLASSID(bean.getCLASSID());
									beanTemp.setOpen(bean.isOpen());
									listDatas.add(beanTemp);
								}
								if (listTemp==null) {//创建子list
									listTemp=new ArrayList<StudentForLookEvaluteBean.StudentEvaluteBean>();
									beanTemp.setSTUDENT(listTemp);
								}
								// The student objects themselves are shared with listAllDatas;
								// only the group and the child list are new.
								listTemp.add(childList.get(j));
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				} else {// 填充所有数据
					listDatas.clear();
					listDatas. addAll(listAllDatas);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		}

}
