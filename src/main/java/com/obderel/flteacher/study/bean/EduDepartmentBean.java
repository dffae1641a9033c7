/*
 * Serializable department id and name pair, set once through the constructor and read through
 * getters only.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

/**
 * 教师所在部门（发布通知时的身份）
 */
public class EduDepartmentBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int DEPARTMENTID;// 部门id
	private String DEPARTMENTNAME;// 部门名称

	public EduDepartmentBean(int DEPARTMENTID, String DEPARTMENTNAME) {
		this.DEPARTMENTID = DEPARTMENTID;
		this.DEPARTMENTNAME = DEPARTMENTNAME;
	}

	public int getDEPARTMENTID() {
		return DEPARTMENTID;
	}

	public String getDEPARTMENTNAME() {
		return DEPARTMENTNAME;
	}
}
