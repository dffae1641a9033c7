/*
 * Holds one class group of students for the evaluation view. Each group carries its class id,
 * class name and student list, plus a local flag for whether the group row is expanded. The nested
 * type holds each student's name and user id.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 查看评价：按班级分组的学生
 */
public class StudentForLookEvaluteBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String CLASSID;
	private String CLASSNAME;
	private List<StudentEvaluteBean> STUDENT;
	/**
	 * Starts as false, so every group is shown collapsed until setOpen(true) is called.
	 */
	private boolean isOpen = false;// 分组是否展开

	public String getCLASSID() {
		return CLASSID;
	}

	public void setCLASSID(String cLASSID) {
		CLASSID = cLASSID;
	}

	public String getCLASSNAME() {
		return CLASSNAME;
	}

	public void setCLASSNAME(String cLASSNAME) {
		CLASSNAME = cLASSNAME;
	}

	public List<StudentEvaluteBean> getSTUDENT() {
		return STUDENT;
	}

	public void setSTUDENT(List<StudentEvaluteBean> sTUDENT) {
		STUDENT = sTUDENT;
	}

	/**
	 * Named isOpen rather than getIsOpen, so it reads as the boolean property "open" to bean-style
	 * tools.
	 */
	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * Has only getters, so app code can read a student's name and user id but cannot set them.
	 */
	public static class StudentEvaluteBean implements Serializable {

		private static final long serialVersionUID = 1L;
		private String NAME;
		private String FK_USERID;

		public String getNAME() {
			return NAME;
		}

		public String getFK_USERID() {
			return FK_USERID;
		}
	}
}
