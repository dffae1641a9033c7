/*
 * Loads the school's teachers for one class, keeps them in parents sorted by pinyin sort letter,
 * and lets the user search, tap rows, or select all. During onActivityCreated, inti wires the
 * views and then loadGroup sends request 2 with classID, which must be set through setClass first.
 * onEventRunEnd replaces parents and the adapter rows. It leaves out users listed in infors, or
 * the current user when infors is empty. Searching always re-filters and re-sorts from parents,
 * and item clicks keep the select-all header in step with the adapter's selection.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.im.adapter.MemberAdapter;
import com.obderel.flteacher.im.adapter.PinyinTeacherComparator;
import com.obderel.flteacher.study.bean.TeacherMenmBeanResponse;
import com.obderel.flteacher.utils.CharacterParser;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师成员选择页面 Fragment 老师的
 *
 */
public class TeacherMemberFranmet extends BaseFrament implements
		View.OnClickListener, AdapterView.OnItemClickListener {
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
	private List<TeaAndStuBean> parents = new ArrayList<TeaAndStuBean>();
	/**
	 * 班级ID
	 */
	private int classID;

	/**
	 * 已经存在的数据
	 */
	private List<String> infors;

	private EditText search_et;
	private ListView menber_lv;
	private MemberAdapter adapter;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinTeacherComparator comparator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.franmet_member, container, false);
		return view;
	}

	public void setClass(int classID) {
		this.classID = classID;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		inti(getView());
		loadGroup();
	}

	/**
	 * classID stays 0 if setClass was not called. getUsetIfor() is dereferenced here without a
	 * check, so user info must already be available.
	 */
	private void loadGroup() {
		Map<String, String> event = new HashMap<String, String>();
		event.put("graderID", "");
		event.put("classID", String.valueOf(classID));
		event.put("SchoolD",
				String.valueOf(getUsetIfor().getORGANIZATIONID()));
		pushEvent(2, false,
				HttpURL.HTTP_GetSchoolTeacher, event);

	}

	/**
	 * Only views and listeners are set up here. The data arrives later through onEventRunEnd.
	 */
	private void inti(View view) {
		characterParser = CharacterParser.getInstance();
		comparator = new PinyinTeacherComparator();
		select_tv = (TextView) view.findViewById(R.id.select_tv);

		search_et = (EditText) view.findViewById(R.id.search_et);
		menber_lv = (ListView) view.findViewById(R.id.menber_lv);
		adapter = new MemberAdapter(getActivity());
		select_tv.setOnClickListener(this);
		menber_lv.setAdapter(adapter);
		menber_lv.setOnItemClickListener(this);
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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

	/**
	 * Returns the FK_USERID of each teacher the adapter reports as selected, in adapter order.
	 */
	public List<String> getSelectVule() {
		List<TeaAndStuBean> list = adapter.getSelectDate();
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String userid = list.get(i).getFK_USERID();
			strings.add(userid);
		}
		return strings;
	}

	/**
	 * 获取已存在的的成员
	 */
	public List<String> getAddUser() {
		// Same ids as getSelectVule, but a null or empty selection list gives an empty list.
		List<String> userid = new ArrayList<String>();
		List<TeaAndStuBean> list = adapter.getSelectDate();
		if (list != null && list.size() > 0) {
			for (TeaAndStuBean array : list) {
				userid.add(String.valueOf(array.getFK_USERID()));
			}
		}
		return userid;
	}

	/**
	 * Starts from parents on every call; an empty query means all rows. Both paths are sorted with
	 * comparator before replaceAll swaps them into the adapter.
	 */
	public void setSearch(String string) {
		List<TeaAndStuBean> filterDateList = new ArrayList<TeaAndStuBean>();
		if (TextUtils.isEmpty(string)) {
			filterDateList.addAll(parents);
		} else {
			filterDateList.clear();
			for (TeaAndStuBean sortModel : parents) {
				String name = sortModel.getNAME();
				if (name != null && (name.indexOf(string.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								string.toString()))) {
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, comparator);
		adapter.replaceAll(filterDateList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_tv:
			if (select) {
				select = false;
				// Selecting all passes the full parents list, including rows hidden by the current
				// search. Deselecting passes null.
				adapter.setOkOffAll(parents);
				select_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ico_select_on, 0);
				// 再次选择则不选
			} else {
				select = true;
				adapter.setOkOffAll(null);
				select_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ico_select, 0);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles the tapped row first, so the header check below sees the new selection.
		Object itme = parent.getItemAtPosition(position);
		if (itme != null) {
			TeaAndStuBean sortModel = (TeaAndStuBean) itme;
			adapter.setOkOffItme(sortModel);
		}
		List<TeaAndStuBean> list = adapter.getSelectDate();
		if (list != null) {
			// The header shows all-selected only when every row the adapter currently holds is
			// selected. With nothing selected, the header shows not-selected.
			if (list.size() > 0 && list.size() == adapter.getCount()) {
				select_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ico_select_on, 0);
				select = false;
			} else {
				select = true;
				select_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ico_select, 0);
			}
		}

	}

	
	@Override
	public void onEventRunEnd(int event, String bean) {
		super.onEventRunEnd(event, bean);
		switch (event) {
		case 2:
			TeacherMenmBeanResponse data = gson.fromJson(bean,
					TeacherMenmBeanResponse.class);
			if (data != null) {
				if (data.response != null && data.response.size() > 0) {
					// The adapter and parents are cleared only for a non-empty response, so an
					// empty reply keeps the rows already shown.
					adapter.clear();
					parents.clear();
					if (data.response != null && data.response.size() > 0) {
						if (infors != null && infors.size() > 0) {
							List<TeaAndStuBean> list = new ArrayList<TeaAndStuBean>();
							for (TeaAndStuBean beans : data.response) {
								// Teachers whose FK_USERID appears in infors are skipped.
								if (infors.indexOf(beans.getFK_USERID()) == -1) {
									if (!TextUtils.isEmpty(beans.getNAME())) {
										String pinyin = characterParser
												.getSelling(beans.getNAME());
										// The sort letter is the uppercased first character of the
										// name's pinyin. For example, pinyin "li" gives "L", and a
										// first character outside A–Z gives "#". Rows with an
										// empty name get no sort letter but are still added.
										String sortString = pinyin.substring(0,
												1).toUpperCase();

										// 正则表达式，判断首字母是否是英文字母
										if (sortString.matches("[A-Z]")) {
											beans.setSortLetters(sortString
													.toUpperCase());
										} else {
											beans.setSortLetters("#");
										}
									}
									list.add(beans);
								}
							}
							// Sorted before storing, so parents and the adapter share the same
							// order.
							Collections.sort(list, comparator);
							// parents holds the rows of the latest response and is what
							// setSearch filters.
							parents.addAll(list);
							adapter.addAll(list);
						} else {
							List<TeaAndStuBean> list = new ArrayList<TeaAndStuBean>();
							for (TeaAndStuBean beans : data.response) {
								// With no user info this condition is false for every row, so the
								// list ends up empty. Otherwise only the current user is left out.
								if (getUsetIfor() != null
										&& !TextUtils.equals(
												beans.getFK_USERID(),
												getUsetIfor().getFK_USERID())) {

									if (!TextUtils.isEmpty(beans.getNAME())) {
										String pinyin = characterParser
												.getSelling(beans.getNAME());
										String sortString = pinyin.substring(0,
												1).toUpperCase();

										// 正则表达式，判断首字母是否是英文字母
										if (sortString.matches("[A-Z]")) {
											beans.setSortLetters(sortString
													.toUpperCase());
										} else {
											beans.setSortLetters("#");
										}
									}
									list.add(beans);
								}
							}
							Collections.sort(list, comparator);
							// parents is rebuilt from this reply in the same way as in the infors
							// branch.
							parents.addAll(list);
							adapter.addAll(list);
						}
					}
				}
			}

			break;
		default:
			break;
		}
	}

	public void setTeacherfranmet(List<String> infors) {
		// This only filters replies parsed after the call, so it should be set before
		// onActivityCreated triggers loadGroup.
		this.infors = infors;
	}

}
