/*
 * Adapts a list of class groups, each holding its students, to an expandable list. Group rows show
 * the class name, a student count from getChildrenCount, and an arrow. The arrow comes from the
 * bean's isOpen flag, not from the isExpanded argument, so whoever expands groups must keep isOpen
 * in step and notify the adapter. Child rows show one student name each.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.StudentForLookEvaluteBean;

import java.util.List;

/**
 * 查看评价：班级分组（展开状态由isOpen决定箭头），组内为学生
 */
public class StudentForLookEvaluteAdapter extends BaseExpandableListAdapter {

	private List<StudentForLookEvaluteBean> listDatas;
	private Context context;

	public StudentForLookEvaluteAdapter(List<StudentForLookEvaluteBean> listDatas, Context context) {
		this.listDatas = listDatas;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		// A null list shows no groups.
		return listDatas == null ? 0 : listDatas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null STUDENT list counts as zero, so that group shows 0人 and has no children.
		List<StudentForLookEvaluteBean.StudentEvaluteBean> students = listDatas.get(groupPosition).getSTUDENT();
		return students == null ? 0 : students.size();
	}

	@Override
	public StudentForLookEvaluteBean getGroup(int groupPosition) {
		return listDatas.get(groupPosition);
	}

	@Override
	public StudentForLookEvaluteBean.StudentEvaluteBean getChild(int groupPosition, int childPosition) {
		// Called only for child positions below getChildrenCount, so STUDENT is non-null on valid
		// calls.
		return listDatas.get(groupPosition).getSTUDENT().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is reused when given; every text is rewritten, so no value from another
		// group remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.study1_item_look_evaluate_group, parent, false);
		}
		StudentForLookEvaluteBean bean = getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.study1_tv_class_name)).setText(bean.getCLASSNAME());
		((TextView) convertView.findViewById(R.id.study1_tv_student_count)).setText(getChildrenCount(groupPosition) + "人");
		((TextView) convertView.findViewById(R.id.study1_tv_arrow)).setText(bean.isOpen() ? "▼" : "▶");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.study1_item_look_evaluate_child, parent, false);
		}
		((TextView) convertView.findViewById(R.id.study1_tv_student_name)).setText(getChild(groupPosition, childPosition).getNAME());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child clicks reach the list's child click listener.
		return true;
	}
}
