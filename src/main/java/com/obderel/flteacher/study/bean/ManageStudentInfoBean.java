/*
 * Serializable student summary used in class management, exposing id, name, photo, gender, phone
 * and birthday through getters only.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

/**
 * 班级管理中学生的基本信息
 */
public class ManageStudentInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String USERID;
	private String STUDENTNAME;
	private String PHOTOURL;
	private int GENDER;
	private String PHONE;
	private String BIRTHDAY;

	public String getUSERID() {
		return USERID;
	}

	public String getSTUDENTNAME() {
		return STUDENTNAME;
	}

	public String getPHOTOURL() {
		return PHOTOURL;
	}

	public int getGENDER() {
		return GENDER;
	}

	public String getPHONE() {
		return PHONE;
	}

	public String getBIRTHDAY() {
		return BIRTHDAY;
	}
}
