/*
 * Attaches students to group members by matching each member's user name against the parents
 * gathered from every group of the response. filterStudent first flattens all PARENT lists into
 * one list. It then collects, for each member, copies of the students of every matching parent and
 * stores them on that member. The members list is changed in place and the same list is returned.
 * A null response leaves every member with null students, but the members list itself must not be
 * null.
 */
package com.obderel.flteacher.jgim.utils;

import android.text.TextUtils;

import com.obderel.flteacher.activity.bean.StudentToParentBean;
import com.obderel.flteacher.im.bean.MyStudent;
import com.obderel.flteacher.im.bean.SortModel;
import com.obderel.flteacher.im.bean.StudentEvaluteResponse;
import com.obderel.flteacher.im.bean.StudentMemberChildBean;
import com.obderel.flteacher.im.bean.StudentMemberGoupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 给群成员配上学生：a member whose user name equals a parent's PARENT_USERID gets that parent's
 * students (from every class of the reply); the others get none and stay as plain users.
 */
public class FilterStudentUtils {
	private StudentEvaluteResponse mResponse;
	private List<SortModel> mMembers;

	public FilterStudentUtils(StudentEvaluteResponse response, List<SortModel> members) {
		mResponse = response;
		mMembers = members;
	}

	public List<SortModel> filterStudent() {
		List<StudentMemberChildBean> parents = new ArrayList<StudentMemberChildBean>();
		if (mResponse != null && mResponse.getResponse() != null) {
			for (StudentMemberGoupBean group : mResponse.getResponse()) {
				if (group.PARENT != null) {
					parents.addAll(group.PARENT);
				}
			}
		}
		for (SortModel member : mMembers) {
			String userName = member.geTIMUserProfile().getUserName();
			// A member with no match keeps null students, not an empty list. Each matching parent
			// entry adds its own students, so a parent listed under two groups contributes both
			// lists.
			List<StudentToParentBean> students = null;
			for (StudentMemberChildBean parent : parents) {
				if (TextUtils.equals(userName, parent.PARENT_USERID) && parent.STUDENT != null) {
					if (students == null) {
						students = new ArrayList<StudentToParentBean>();
					}
					for (MyStudent item : parent.STUDENT) {
						StudentToParentBean student = new StudentToParentBean();
						student.FK_USERID = item.FK_USERID;
						student.NAME = item.NAME;
						student.GENDER = item.GENDER;
						student.PHOTOURL = item.PHOTOURL;
						students.add(student);
					}
				}
			}
			member.students = students;
		}
		return mMembers;
	}
}
