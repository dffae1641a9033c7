/*
 * Holds a homework record that is being marked as complete: publish time, homework id, subject and
 * title.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

/**
 * 标记练习完成实体类
 */
public class CompleteBean implements Serializable {

	/**
	 * The defaults are empty strings and zero ids, so getters return non-null strings until a
	 * setter stores null.
	 */
	private String PUBLISHTIME = "";
	private int HOMEWORKID = 0;
	private int SUBJECTID = 0;
	private String SUBJECTNAME = "";
	private String TITLE = "";


	public String getPUBLISHTIME() {
		return PUBLISHTIME;
	}

	public void setPUBLISHTIME(String pUBLISHTIME) {
		PUBLISHTIME = pUBLISHTIME;
	}

	public int getHOMEWORKID() {
		return HOMEWORKID;
	}

	public void setHOMEWORKID(int hOMEWORKID) {
		HOMEWORKID = hOMEWORKID;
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

}
