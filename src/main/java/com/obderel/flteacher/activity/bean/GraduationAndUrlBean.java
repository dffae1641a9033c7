/*
 * Serializable record of login data: the default resource choice, user, class, grade, organization
 * and graduation values, plus WM URLs, an opened flag and an item string. All fields except
 * WM_KT_OFFICE_URL are private with a getter and setter; WM_KT_OFFICE_URL is public and has no
 * accessors. No field has an initializer, so ints start at 0 and strings at null.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * 登陆返回参数
 * 
 */

public class GraduationAndUrlBean
		implements Serializable {

	private int DEFAULT_RESOURCES;// 默认进入，1是文档，2是智能手机
	/**
	 * FK_USERID is a String while the other IDs here are ints, so it is stored and passed as text.
	 */
	private String FK_USERID;
	private int CLASSID;
	private int GRADEID;
	private int GRADUATION;
	private int ORGANIZATIONID;
	private String WMURL;
	/**
	 * WMOPENED is a plain int, and this class checks none of its values.
	 */
	private int WMOPENED;
	// 空，默认所有权限
	// S，己网盘不支持批注
	private String WMOPENITEMS;
	private String WMUPLOADURL;
	public String WM_KT_OFFICE_URL;

	public int getDEFAULT_RESOURCES() {
		return DEFAULT_RESOURCES;
	}

	public void setDEFAULT_RESOURCES(int DEFAULT_RESOURCES) {
		this.DEFAULT_RESOURCES = DEFAULT_RESOURCES;
	}

	public String getFK_USERID() {
		return FK_USERID;
	}

	public void setFK_USERID(String FK_USERID) {
		this.FK_USERID = FK_USERID;
	}

	public int getCLASSID() {
		return CLASSID;
	}

	public void setCLASSID(int CLASSID) {
		this.CLASSID = CLASSID;
	}

	public int getGRADEID() {
		return GRADEID;
	}

	public void setGRADEID(int GRADEID) {
		this.GRADEID = GRADEID;
	}

	public int getGRADUATION() {
		return GRADUATION;
	}

	public void setGRADUATION(int GRADUATION) {
		this.GRADUATION = GRADUATION;
	}

	public int getORGANIZATIONID() {
		return ORGANIZATIONID;
	}

	public void setORGANIZATIONID(int ORGANIZATIONID) {
		this.ORGANIZATIONID = ORGANIZATIONID;
	}

	public String getWMURL() {
		return WMURL;
	}

	public void setWMURL(String WMURL) {
		this.WMURL = WMURL;
	}

	public int getWMOPENED() {
		return WMOPENED;
	}

	public void setWMOPENED(int WMOPENED) {
		this.WMOPENED = WMOPENED;
	}

	public String getWMOPENITEMS() {
		return WMOPENITEMS;
	}

	public void setWMOPENITEMS(String WMOPENITEMS) {
		this.WMOPENITEMS = WMOPENITEMS;
	}

	public String getWMUPLOADURL() {
		return WMUPLOADURL;
	}

	public void setWMUPLOADURL(String WMUPLOADURL) {
		this.WMUPLOADURL = WMUPLOADURL;
	}

}
