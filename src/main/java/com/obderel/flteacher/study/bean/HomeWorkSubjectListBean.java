/*
 * Summarizes one homework for a month's list: its id, publish time, subject, title, a read flag
 * and a timer value.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

/**
 * 当前月份下所有的作业
 * 
 * 
 */
public class HomeWorkSubjectListBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized copies readable across compatible changes to these
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 作业id
	 */
	private int HOMEWORKID;
	
	/**
	 * 发布时间
	 */
	private String PUBLISHTIME;
	
	/**
	 * 科目id
	 */
	private int SUBJECTID;
	
	/**
	 * 科目名称
	 */
	private String SUBJECTNAME = "";
	/**
	 * 作业内容的描述
	 */
	private String TITLE = "";
	/**
	 * 作业是否已阅读
	 */
	private int ISREAD;
	/**
	 * 作业倒计时
	 */
	private int SHOWTIMEING;
	
	public int getHOMEWORKID() {
		return HOMEWORKID;
	}
	public void setHOMEWORKID(int hOMEWORKID) {
		HOMEWORKID = hOMEWORKID;
	}
	/**
	 * PUBLISHTIME has no initializer, so this returns null when unset, unlike SUBJECTNAME and
	 * TITLE, which default to "".
	 */
	public String getPUBLISHTIME() {
		return PUBLISHTIME;
	}
	public void setPUBLISHTIME(String pUBLISHTIME) {
		PUBLISHTIME = pUBLISHTIME;
	}
	public int getSUBJECTID() {
		return SUBJECTID;
	}
	public void setSUBJECTID(int sUBJECTID) {
		SUBJECTID = sUBJECTID;
	}
	public String getSUBJECTNAME() {
		return SUBJECTNAME;
	}
	public void setSUBJECTNAME(String sUBJECTNAME) {
		SUBJECTNAME = sUBJECTNAME;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	/**
	 * ISREAD is an int flag that defaults to 0; the class does not restrict it to any set of
	 * values.
	 */
	public int getISREAD() {
		return ISREAD;
	}
	public void setISREAD(int iSREAD) {
		ISREAD = iSREAD;
	}
	public int getSHOWTIMEING() {
		return SHOWTIMEING;
	}
	public void setSHOWTIMEING(int sHOWTIMEING) {
		SHOWTIMEING = sHOWTIMEING;
	}
	

	
}
