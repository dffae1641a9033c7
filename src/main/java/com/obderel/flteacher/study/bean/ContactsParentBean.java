/*
 * Holds one class group for the contacts list: its id, name and members.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.contacts.bean.TeaAndStuBean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ContactsParentBean implements Serializable {

	/** 班级id */
	private int GROUPID = -1;
	/** 班级成员 */
	private List<TeaAndStuBean> GROUPMEMEBERS = new LinkedList<TeaAndStuBean>();
	/** 班级名 */
	private String GROUPNAME = "";

	public int getGROUPID() {
		return GROUPID;
	}

	public void setGROUPID(int gROUPID) {
		GROUPID = gROUPID;
	}

	/**
	 * Returns the stored list itself, so changes made by callers change this bean.
	 */
	public List<TeaAndStuBean> getGROUPMEMEBERS() {
		return GROUPMEMEBERS;
	}

	public void setGROUPMEMEBERS(List<TeaAndStuBean> gROUPMEMEBERS) {
		GROUPMEMEBERS = gROUPMEMEBERS;
	}

	public String getGROUPNAME() {
		return GROUPNAME;
	}

	public void setGROUPNAME(String gROUPNAME) {
		GROUPNAME = gROUPNAME;
	}

}
