/*
 * One group in the school-admin attendance view, made of a name, its members and a local expand
 * flag. Members are teachers or classes depending on how the view is grouped.
 */
package com.obderel.flteacher.attendance.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 校管查看考勤的一组：按老师时为一组老师，按年级时为一个年级下的班级
 *
 */
public class TeacherOrGradeAttendanceBean {
	private String GROUPNAME;							//组名
	/**
	 * Starts as an empty list, so getGROUPMEMEBERS returns non-null when no list is assigned.
	 */
	private List<AttendanceDetails> GROUPMEMEBERS = new ArrayList<AttendanceDetails>();		//组成员
	private boolean open;								//列表中是否展开，本地使用

	public String getGROUPNAME() {
		return GROUPNAME;
	}

	public List<AttendanceDetails> getGROUPMEMEBERS() {
		return GROUPMEMEBERS;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		// Only local list state; it changes whether the group is shown expanded.
		this.open = open;
	}

	/**
	 * A single member, read-only and Serializable, unlike its enclosing group.
	 */
	public static class AttendanceDetails implements Serializable {
		private static final long serialVersionUID = 1L;

		private int ID;				//老师id或班级id
		private String NAME;		//老师姓名或班级名
		private int INSCHOOL;		//老师是否在校 0不在校 1在校 2未绑定考勤卡
		private int COUNT;			//班级异常考勤人数

		public int getID() {
			return ID;
		}

		public String getNAME() {
			return NAME;
		}

		public int getINSCHOOL() {
			return INSCHOOL;
		}

		public int getCOUNT() {
			return COUNT;
		}
	}
}
