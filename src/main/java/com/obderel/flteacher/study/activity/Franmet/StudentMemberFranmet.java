/*
 * Loads parents grouped by the teacher's classes, shows them in an expandable list, filters them
 * by name or pinyin prefix as the user types, and reports which parents are selected. During
 * onActivityCreated, inti builds the views and the adapter and then calls onRefresh, which sends
 * request 1. onEventRunEnd parses the reply, drops any user listed in infors, and stores the
 * groups in both parents and the adapter. setSearch always filters from parents, so infors must be
 * supplied through setStudentFranmet before the reply arrives for the exclusion to take effect.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.im.adapter.MemberTeacherAdapter;
import com.obderel.flteacher.im.bean.StudentEvaluteResponse;
import com.obderel.flteacher.im.bean.StudentMemberChildBean;
import com.obderel.flteacher.im.bean.StudentMemberGoupBean;
import com.obderel.flteacher.utils.CharacterParser;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.CustomExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师成员选择页面 Fragment 学生的的
 *
 */
public class StudentMemberFranmet extends BaseFrament implements View.OnClickListener,
		CustomExpandableListView.OnRefreshListener, CustomExpandableListView.OnLoadMoreListener {
	/**
	 * 全选
	 */
	private TextView select_tv;
	/**
	 * 全选
	 */
	private boolean select = true;
	/**
	 * 数据
	 */
	private List<StudentMemberGoupBean> parents;

	/**
	 * 已经存在的数据
	 */
	private List<String> infors;
	private EditText search_et;
	private CustomExpandableListView menber_lv;
	private MemberTeacherAdapter adapter;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private TeacherBean uerBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.franmet_member_teacher,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		inti(getView());

	}

	/**
	 * Collects the PARENT_USERID of each child the adapter reports as selected, in the adapter's
	 * order, with duplicates kept.
	 */
	public List<String> getSelectVule() {
		List<StudentMemberChildBean> list = adapter.getSelectDate();
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String userid = list.get(i).PARENT_USERID;
			strings.add(userid);
		}
		return strings;
	}

	/**
	 * 获取已存在的的成员
	 */
	public List<String> getAddUser() {
		// Gives the same ids as getSelectVule but copes with a null or empty selection list and
		// passes each id through String.valueOf, so a null id becomes the text "null".
		List<String> userid = new ArrayList<String>();
		List<StudentMemberChildBean> list = adapter.getSelectDate();
		if (list != null && list.size() > 0) {
			for (StudentMemberChildBean array : list) {
				userid.add(String.valueOf(array.PARENT_USERID));
			}
		}
		return userid;
	}

	public void setSearch(String string) {
		// 数据尚未加载时不做过滤
		if (parents == null) {
			return;
		}
		// Holds group copies, so the child lists in parents are never replaced by the filtering
		// below.
		List<StudentMemberGoupBean> filterDateList = new ArrayList<StudentMemberGoupBean>();
		// An empty query hands back the full unfiltered groups.
		if (TextUtils.isEmpty(string)) {
			adapter.addAll(parents);
		} else {
			// Each group is copied with a fresh child list, and the second loop then replaces only
			// these copies' lists.
			for (StudentMemberGoupBean bean : parents) {
				StudentMemberGoupBean bean2 = new StudentMemberGoupBean();
				bean2.PARENT = bean.PARENT;
				bean2.setOff_on(bean.isOff_on());
				bean2.setCLASSNAME(bean.getCLASSNAME());
				List<StudentMemberChildBean> parents2 = new ArrayList<StudentMemberChildBean>();
				for (StudentMemberChildBean sortModel : bean.PARENT) {
					parents2.add(sortModel);
				}
				bean2.PARENT = parents2;
				filterDateList.add(bean2);
			}
			for (StudentMemberGoupBean bean : filterDateList) {
				List<StudentMemberChildBean> parents2 = new ArrayList<StudentMemberChildBean>();
				for (StudentMemberChildBean sortModel : bean.PARENT) {
					String name = sortModel.getNAME();
					// A child is kept when its name contains the query or when its pinyin from
					// characterParser starts with it. For example, the query "zh" keeps a child
					// whose name's pinyin begins with "zh". Groups left with no matching child
					// stay in the list with an empty child list.
					if (name != null && (name.indexOf(string.toString()) != -1
							|| characterParser.getSelling(name).startsWith(
									string.toString()))) {
						parents2.add(sortModel);
					}
				}
				bean.PARENT = parents2;
			}
			adapter.addAll(filterDateList);
		}
	}

	/**
	 * The adapter and uerBean must both exist before onRefresh runs: the reply fills the adapter,
	 * and onRefresh sends nothing when uerBean is null.
	 */
	private void inti(View view) {
		characterParser = CharacterParser.getInstance();
		select_tv = (TextView) view.findViewById(R.id.select_tv);
		search_et = (EditText) view.findViewById(R.id.search_et);
		menber_lv = (CustomExpandableListView) view.findViewById(R.id.list_elv);
		adapter = new MemberTeacherAdapter(getActivity(), select_tv);
		menber_lv.setAdapter(adapter);
		menber_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				ImageView icon = (ImageView) v
						.findViewById(R.id.my_group_icon);
				// isGroupExpanded still reports the state from before this click, so a group that
				// is expanded and about to collapse gets the right arrow. Returning false lets the
				// list perform its normal expand or collapse.
				if (icon != null) {
					if (menber_lv.isGroupExpanded(groupPosition)) {
						icon.setImageResource(R.drawable.ico_else_right);
					} else {
						icon.setImageResource(R.drawable.ico_else_bottom);
					}
				}

				return false;
			}
		});
		uerBean = getUsetIfor();
		onRefresh();
		select_tv.setOnClickListener(this);
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change to the search text refilters the list from parents.
				setSearch(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onLoadMore() {
		// There is no paging, so load-more only ends the list's loading indicator.
		menber_lv.onLoadMoreComplete();
	}

	@Override
	public void onRefresh() {
		// The request goes out with an empty parameter map. Without user info, nothing is sent and
		// the list stays empty.
		if (uerBean != null) {
			Map<String, String> event = new HashMap<String, String>();
			pushEvent(1, false,
					HttpURL.HTTP_GetParentByTeacherClass, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_tv:
			// While select is true, the next tap selects every row and switches the icon; the
			// following tap clears the selection again.
			if (select) {
				select = false;
				adapter.setOkOffAll(true);
				select_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ico_select_on, 0);
				// 再次选择则不选
			} else {
				select = true;
				adapter.setOkOffAll(false);
				select_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ico_select, 0);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onExceptionEolor(int event, String excetion) {
		super.onExceptionEolor(event, excetion);
		// A failed request also ends the loading indicator so that it does not keep spinning.
		menber_lv.onLoadMoreComplete();
	}

	@Override
	public void onEventRunEnd(int event, String bean) {
		super.onEventRunEnd(event, bean);
		switch (event) {
		case 1:
			StudentEvaluteResponse data_Stu = gson.fromJson(bean,
					StudentEvaluteResponse.class);
			if (data_Stu != null) {
				if (data_Stu.getResponse() != null
						&& data_Stu.getResponse().size() > 0) {
					if (data_Stu.getResponse() != null
							&& data_Stu.getResponse().size() > 0) {
						// When infors holds ids, each group is rebuilt keeping only the children
						// whose PARENT_USERID is not in infors. Groups whose children are all
						// excluded are still kept. A null or empty response leaves the current
						// data untouched.
						if (infors != null && infors.size() > 0) {
							List<StudentMemberGoupBean> list = new ArrayList<StudentMemberGoupBean>();

							for (StudentMemberGoupBean bena : data_Stu
									.getResponse()) {
								StudentMemberGoupBean goupBean = new StudentMemberGoupBean();
								goupBean.PARENT = bena.PARENT;
								goupBean.setOff_on(bena.isOff_on());
								goupBean.setCLASSNAME(bena.getCLASSNAME());
								goupBean.setSTUDENTCOUNT(bena.getSTUDENTCOUNT());
								List<StudentMemberChildBean> list2 = new ArrayList<StudentMemberChildBean>();
								for (StudentMemberChildBean beans : bena.PARENT) {
									if (infors.indexOf(beans.PARENT_USERID) == -1) {
										list2.add(beans);
									}
								}
								goupBean.PARENT = list2;
								list.add(goupBean);
							}

							// parents keeps the reduced groups, so a later search can never bring
							// back an excluded user.
							parents = list;
							adapter.addAll(list);
						} else {
							parents = data_Stu.getResponse();
							adapter.addAll(data_Stu.getResponse());
						}
					}
				}
			}

			break;

		default:
			break;
		}
	}

	public void setStudentFranmet(List<String> infors) {
		// This only affects replies parsed after the call.
		this.infors = infors;
	}

}
