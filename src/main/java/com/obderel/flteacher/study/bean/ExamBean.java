/*
 * Holds one questionnaire: its id, name, publisher id and name, publish time, and the list of
 * subjects it contains.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

public class ExamBean implements Serializable{



	/**
	 * An int that defaults to 0 when not set.
	 */
	private int QUESTIONID;//问卷的Id
	private String QUESTIONNAME="";//问卷名称
	/**
	 * Has no default, unlike the other string fields, so it stays null until set.
	 */
	private String FK_USERID;//用户id
	private String FK_USERNAME = "";//用户姓名
	private String PUBLISHTIME = "";//发布时间
	/**
	 * Null until set, so callers must check it before iterating.
	 */
	private List<ExamSubjectBean> SUBJECT ;//包含的题目集合

	public int getQUESTIONID() {
		return QUESTIONID;
	}

	public void setQUESTIONID(int QUESTIONID) {
		this.QUESTIONID = QUESTIONID;
	}

	public String getQUESTIONNAME() {
		return QUESTIONNAME;
	}

	public void setQUESTIONNAME(String QUESTIONNAME) {
		this.QUESTIONNAME = QUESTIONNAME;
	}

	public String getFK_USERID() {
		return FK_USERID;
	}

	public void setFK_USERID(String FK_USERID) {
		this.FK_USERID = FK_USERID;
	}

	public String getFK_USERNAME() {
		return FK_USERNAME;
	}

	public void setFK_USERNAME(String FK_USERNAME) {
		this.FK_USERNAME = FK_USERNAME;
	}

	public String getPUBLISHTIME() {
		return PUBLISHTIME;
	}

	public void setPUBLISHTIME(String PUBLISHTIME) {
		this.PUBLISHTIME = PUBLISHTIME;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<ExamSubjectBean> getSUBJECT() {
		return SUBJECT;
	}

	public void setSUBJECT(List<ExamSubjectBean> SUBJECT) {
		this.SUBJECT = SUBJECT;
	}
}
