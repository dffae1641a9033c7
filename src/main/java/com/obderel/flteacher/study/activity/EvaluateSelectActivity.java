/*
 * Lets a teacher tick students, grouped by class, in an expandable checklist with a search box,
 * and returns the ticked user ids as a comma-joined "stuIds" result. onCreate reads ids passed in
 * "evaluateStuIds" and requests the teacher's classes and students. onEventRunEnd then pre-ticks
 * students whose FK_USERID matches one of those ids and hands the list to the adapter.
 * allparentDatas keeps the full list, while searching builds copied class beans that share the
 * same StudentBean objects, so a tick made in search results is the tick submit later reads. The
 * confirm button calls submit and then finish.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.StudentBean;
import com.obderel.flteacher.study.bean.EvaluateSelectParentBean;
import com.obderel.flteacher.study.bean.EvaluateSelectResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EvaluateSelectActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private ExpandableListView expandablelistview;
	private EditText searchText;
	private EvaluateSelectAdapter selectAdapter;

	private TextView back_tv;
	// 确定按钮
	private Button btn_function;

	/**
	 * Full class list from the last successful response; search filtering and submit both read it,
	 * while the adapter may be showing a filtered copy.
	 */
	private List<EvaluateSelectParentBean> allparentDatas;
	/**
	 * Student ids preselected by the caller; stays null when the extra is missing or empty, which
	 * skips preselection.
	 */
	private String[] ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_select);
		setDefinedTitle("选择学生");
		setBackListener();
		// 获取intent中的数据
		getIntentData();
		findView();
		setListener();
		// init uses the context and views set up in findView, and loadNetworkData's response fills
		// the list init creates, so this order has to hold.
		init();
		loadNetworkData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			String stuIds = intent.getStringExtra("evaluateStuIds");
			if (!ValidateUtil.isEmpty(stuIds)) {
				// For example "12,34" becomes ["12","34"].
				ids = stuIds.split(",");
			}
		}
	}

	public void loadNetworkData() {
		// beanBase comes from BaseActivity; without it no request is sent and the list stays
		// empty.
		if (beanBase != null) {
			Map<String, String> event = new HashMap<String, String>();
			event.put("UserID", "" + beanBase.getFK_USERID());
			// Request code 0 ties this call to case 0 in onEventRunEnd.
			pushEvent(0,true, HttpURL.HTTP_GetStudentByTeacher, event);
		}
	}

	@Override
	public void onEventRunEnd(int returnCode, String result) {
		super.onEventRunEnd(returnCode, result);
		if (!ValidateUtil.isEmpty(result)) {
			switch (returnCode) {
			case 0:
				EvaluateSelectResponse selectResponse = gson.fromJson(result, EvaluateSelectResponse.class);
				if (selectResponse != null && 200 == selectResponse.code
						&& !ValidateUtil.isEmpty(selectResponse.response)) {
					// Replacing rather than appending keeps allparentDatas equal to the latest
					// response.
					allparentDatas.clear();
					allparentDatas.addAll(selectResponse.response);
					if ( ! ValidateUtil.isEmpty(ids) ) {
						for (EvaluateSelectParentBean bean : allparentDatas) {
							// flog ends true only when every student in the class is ticked; a
							// class with no students stays true and is shown ticked.
							boolean flog = true;
							if ( ! ValidateUtil.isEmpty( bean.getSTUDENT() ) ) {

								for (StudentBean studentBean : bean
										.getSTUDENT()) {
									for (int i = 0; i < ids.length; i++) {
										// 默认选中
										if (TextUtils.equals(studentBean
												.getFK_USERID(), ids[i])) {
											studentBean.setSelect(true);
											// Stop at the first matching id, so duplicate ids
											// change nothing.
											break;
										}
										
									}
									// Example: class with students A and B and ids ["A"]: A is
									// ticked, B is not, so flog becomes false and the class box
									// stays unticked.
									if ( ! studentBean.isSelect() ) {
										flog = false;
									}
								}
							}
							bean.setSelect(flog);
						}
					}
					// replaceAll also counts the ticked students of each class for the
					// "ticked/total" label.
					selectAdapter.replaceAll(selectResponse.response);
				} else {
					// Shown when parsing gives null, the code is not 200, or the response list is
					// empty.
					SysUtil.showShortToast(context, R.string.no_data);
				}
				break;
			}
		}
	}

	@Override
	public void onExceptionEolor(int methodcode, String errormessage) {
		super.onExceptionEolor(methodcode, errormessage);

	}

	private void setListener() {
		btn_function.setOnClickListener(this);
		expandablelistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The icon is flipped before the list toggles, so a group that is expanded now
				// gets the right-pointing icon as it collapses.
				ImageView icon = (ImageView) v
						.findViewById(R.id.item_evaluate_select_iv_parent_icon);
				if (null != icon) {
					if (expandablelistview.isGroupExpanded(groupPosition)) {
						icon.setImageResource(R.drawable.ico_else_right);
					} else {
						icon.setImageResource(R.drawable.ico_else_bottom);
					}
				}
				// Returning false lets ExpandableListView do its own expand and collapse.
				return false;
			}
		});
		expandablelistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				EvaluateSelectAdapter adapter = (EvaluateSelectAdapter) parent
						.getExpandableListAdapter();
				StudentBean childBean = (StudentBean) adapter.getChild(
						groupPosition, childPosition);
				return false;
			}
		});
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = searchText.getText().toString().trim();
				if (ValidateUtil.isEmpty(text)) {
					// An empty query restores the full list, whose students already carry any
					// ticks made during the search because the objects are shared.
					selectAdapter.replaceAll(allparentDatas);
				} else {
					selectAdapter.replaceAll(getSerchData(text));
				}
			}

			// Builds one new class bean per original class, copying id, name and count, and adds
			// matching students by reference. Every class is kept even with no matches. Matching
			// is a case-sensitive substring test on NAME or PHONE.
			private List<EvaluateSelectParentBean> getSerchData(String text) {
				List<EvaluateSelectParentBean> serchparentDatas = new LinkedList<EvaluateSelectParentBean>();
				for (EvaluateSelectParentBean bean : allparentDatas) {
					// A class shows ticked only if it has at least one match and all matches are
					// ticked; e.g. matches A ticked and B unticked give false with count 1.
					boolean isSelectFlag = true;
					int count = 0;
					EvaluateSelectParentBean parentBean = new EvaluateSelectParentBean();
					parentBean.setCLASSID(bean.getCLASSID());
					parentBean.setCLASSNAME(bean.getCLASSNAME());
					parentBean.setSTUDENTCOUNT(bean.getSTUDENTCOUNT());
					if (!ValidateUtil.isEmpty(bean.getSTUDENT())) {
						for (StudentBean childDataBean : bean.getSTUDENT()) {
							if (childDataBean.getNAME().contains(text)
									|| childDataBean.getPHONE().contains(text)) {
								parentBean.getSTUDENT().add(childDataBean);
								if ( !childDataBean.isSelect() ) {
									isSelectFlag = false;
								} else {
									count ++;
								}
							}
						}
					} else {
						// 没有数据时反之
						isSelectFlag = false;
					}
					// A class with students but no matches would otherwise keep isSelectFlag true.
					if ( ValidateUtil.isEmpty(parentBean.getSTUDENT()) ) {
						isSelectFlag = false;
					}
					parentBean.setSelect(isSelectFlag);
					parentBean.setSelectCount(count);
					serchparentDatas.add(parentBean);
				}
				return serchparentDatas;
			}
		});
	}

	private void init() {
		allparentDatas = new LinkedList<EvaluateSelectParentBean>();
		selectAdapter = new EvaluateSelectAdapter(context);
		expandablelistview.setAdapter(selectAdapter);
		btn_function.setText("确定");
		btn_function.setVisibility(View.VISIBLE);
	}

	private void findView() {
		context = this;
		expandablelistview = (ExpandableListView) findViewById(R.id.evaluate_select_expandablelistview);
		searchText = (EditText) findViewById(R.id.evaluate_select_searchText);
		back_tv = (TextView) findViewById(R.id.back_tv);
		btn_function = (Button) findViewById(R.id.btn_function);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_function:
			// submit sets the result before finish so the caller receives it.
			submit();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit() {
		// Reads allparentDatas, not the adapter, so ticked students hidden by the current search
		// are still included. Example: ticked ids 12 and 34 give "12,34"; with nothing ticked
		// stuIds stays "" and RESULT_OK is still returned.
		String stuIds = "";
		if (!ValidateUtil.isEmpty(allparentDatas)) {
			for (EvaluateSelectParentBean selectParentBean : allparentDatas) {
				if (!ValidateUtil.isEmpty(selectParentBean.getSTUDENT())) {
					for (StudentBean selectStudentBean : selectParentBean
							.getSTUDENT()) {
						if (selectStudentBean.isSelect()) {
							if (!ValidateUtil.isEmpty(stuIds)) {
								stuIds += ","
										+ selectStudentBean.getFK_USERID();
							} else {
								stuIds = "" + selectStudentBean.getFK_USERID();
							}
						}
					}
				}
			}
		}
		Intent data = new Intent();
		data.putExtra("stuIds",stuIds);
		setResult(RESULT_OK,data);
	}

	/**
	 * Groups are class beans and children are their StudentBean lists; the view handlers write
	 * checkbox clicks straight into those beans and call notifyDataSetChanged, so rows are redrawn
	 * from bean state.
	 */
	class EvaluateSelectAdapter extends BaseExpandableListAdapter {

		private Context context;
		private List<EvaluateSelectParentBean> parentDatas;

		public EvaluateSelectAdapter(Context context) {
			this.context = context;
			parentDatas = new LinkedList<EvaluateSelectParentBean>();
		}

		@Override
		public int getGroupCount() {
			return parentDatas.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return parentDatas.size() == 0 ? 0 : parentDatas.get(groupPosition)
					.getSTUDENT().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parentDatas.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return parentDatas.get(groupPosition).getSTUDENT()
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Positions double as ids; hasStableIds returning false tells the list not to rely on
			// them across data changes.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ParentViewHandler handler = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_evaluate_select_parent, null);
				// The handler is stored in the row's tag and reused when the row is recycled;
				// setValues rebinds it to the current bean.
				handler = new ParentViewHandler(convertView);
				convertView.setTag(handler);
			} else {
				handler = (ParentViewHandler) convertView.getTag();
			}
			EvaluateSelectParentBean bean = (EvaluateSelectParentBean) getGroup(groupPosition);
			if (null != bean) {
				handler.setValues(bean, groupPosition);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHandler handler = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_evaluate_select_child, null);
				handler = new ChildViewHandler(convertView);
				convertView.setTag(handler);
			} else {
				handler = (ChildViewHandler) convertView.getTag();
			}
			StudentBean childBean = (StudentBean) getChild(groupPosition,
					childPosition);
			if (null != childBean) {
				handler.setValues(childBean, groupPosition, childPosition);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public void replaceAll(Collection<? extends EvaluateSelectParentBean> data){
			parentDatas.clear();
			if ( ! ValidateUtil.isEmpty(data) ) {
				parentDatas.addAll(data);
				// Recounts each class's ticked students, e.g. 2 of 5 ticked gives selectCount 2,
				// shown as "2/5".
				for (EvaluateSelectParentBean evaluateSelectParentBean : data) {
					if ( ! ValidateUtil.isEmpty(evaluateSelectParentBean.getSTUDENT())  ) {
						int count = 0;
							for (StudentBean studentBean : evaluateSelectParentBean.getSTUDENT()) {
								if ( studentBean.isSelect() ) {
									count ++;
								}
						}
							evaluateSelectParentBean.setSelectCount(count);
					}
				}
				this.notifyDataSetChanged();
			}
		}
		
		/**
		 * Binds a class row; its checkbox ticks or unticks every student the displayed group
		 * holds.
		 */
		class ParentViewHandler implements View.OnClickListener {

			public ImageView icon;
			public TextView name;
			public TextView count;
			public CheckBox cb_select;
			private int groupPosition;
			EvaluateSelectParentBean parentBean;

			public ParentViewHandler(View convertView) {
				icon = (ImageView) convertView
						.findViewById(R.id.item_evaluate_select_iv_parent_icon);
				name = (TextView) convertView
						.findViewById(R.id.item_evaluate_select_tv_parent_name);
				count = (TextView) convertView
						.findViewById(R.id.item_evaluate_select_tv_parent_count);
				cb_select = (CheckBox) convertView
						.findViewById(R.id.item_evaluate_select_parent_select);
				cb_select.setOnClickListener(this);
			}

			public void setValues(EvaluateSelectParentBean bean, int groupPosition) {
				this.parentBean = bean;
				this.groupPosition = groupPosition;
				name.setText(bean.getCLASSNAME());
				count.setText(bean.getSelectCount()+"/"+bean.getSTUDENT().size());
				// 判断是否应该被选中
				if (bean.isSelect()) {
					cb_select.setChecked(true);
				} else {
					cb_select.setChecked(false);
				}
			}

			@Override
			public void onClick(View v) {
				// The checkbox has already toggled when onClick runs, so isChecked is the new
				// state.
				parentBean.setSelect(cb_select.isChecked());
				// During a search the displayed group holds only the matching students, so only
				// they change.
				setChildSelectStatic(cb_select.isChecked());
				if ( cb_select.isChecked()) {
					parentBean.setSelectCount(parentBean.getSTUDENT().size());
				} else {
					parentBean.setSelectCount(0);
				}
				// Redraws the child rows with their new checkbox states.
				notifyDataSetChanged();
			}

			/**
			 * 子视图的选择状态
			 */
			private void setChildSelectStatic(boolean b) {
				if (parentBean != null) {
					for (StudentBean element : parentBean.getSTUDENT()) {
						element.setSelect(b);
					}
				}
				
			}

		}

		/**
		 * Binds a student row; a click updates the student and then recomputes its class's tick
		 * and count.
		 */
		class ChildViewHandler implements View.OnClickListener {

			public TextView name;
			public CheckBox cb_select;
			StudentBean childBean;
			public int groupPosition;
			public int childPosition;

			public ChildViewHandler(View convertView) {
				name = (TextView) convertView
						.findViewById(R.id.item_evaluate_select_tv_child_name);
				cb_select = (CheckBox) convertView
						.findViewById(R.id.item_evaluate_select_child_select);
				cb_select.setOnClickListener(this);
			}

			public void setValues(StudentBean bean, int groupPosition,
					int childPosition) {
				this.childBean = bean;
				this.groupPosition = groupPosition;
				this.childPosition = childPosition;
				name.setText(childBean.getNAME());
				if (childBean.isSelect()) {
					cb_select.setChecked(true);
				} else {
					cb_select.setChecked(false);
				}
			}

			@Override
			public void onClick(View v) {
				// The checkbox has already toggled when onClick runs, so isChecked is the new
				// state.
				childBean.setSelect(cb_select.isChecked());
				setParentSelectStatic();
				notifyDataSetChanged();
			}

			/**
			 * 父视图的选择状态
			 */
			private void setParentSelectStatic() {
				int conut = 0;
				// getGroup returns the displayed group, which during a search is a filtered copy.
				EvaluateSelectParentBean parentBean = (EvaluateSelectParentBean) getGroup(groupPosition);
				if (parentBean != null) {
					// flag stays true only if every student in the displayed group is ticked.
					boolean flag = true;
					for (StudentBean element : parentBean.getSTUDENT()) {
						if (!element.isSelect()) {
							
							if (flag) {
								flag = false;
							}
						} else {
							conut ++;
						}
					}
					parentBean.setSelect(flag);
				}
				parentBean.setSelectCount(conut);
				// During a search, the matching original class follows its students too.
				for (EvaluateSelectParentBean original : allparentDatas) {
					if (original != parentBean
							&& !ValidateUtil.isEmpty(original.getSTUDENT())
							&& original.getSTUDENT().contains(childBean)) {
						// The original class is judged over all of its students. Example: class
						// with A and B, search shows only A; ticking A ticks the displayed group,
						// but the original stays unticked until B is ticked too.
						boolean all = true;
						for (StudentBean element : original.getSTUDENT()) {
							if (!element.isSelect()) {
								all = false;
								break;
							}
						}
						original.setSelect(all);
					}
				}
			}

		}
	}


}
