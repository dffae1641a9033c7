/*
 * Holds one user's view of a homework for checking: the assignment details and media, the user's
 * answer, and a list of review comments. Ids start at -1 and strings at "", so unset values can be
 * recognized without null checks.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.activity.bean.MediaBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeworkCheckBean implements Serializable{
	
	/**
	 * 作业内容
	 */
	private String HOMEWORKCONTENT = "";
	
	/**
	 * 作业ID
	 */
	private int HOMEWORKID = -1;
	
	/**
	 * 用户id
	 */
	private int FK_USERID = -1;

	
	/**
	 * 发布时间
	 */
	private String PUBLISHTIME = "";
	
	/**
	 * 截止时间
	 */
	private String LATEFINISHTIME = "";
	
	/**
	 * 科目ID
	 */
	private int SUBJECTID = -1;
	
	/**
	 * 科目名称
	 */
	private String SUBJECTNAME = "";
	
	/**
	 * 作业媒体文件
	 */
	private List<MediaBean> MEDIA = new ArrayList<MediaBean>();
	/**
	 * 作答内容
	 */
	private HomeworkaAnswer answer;
	/**
	 * 批改评语
	 */
	private List<HomeworkaReview> review = new ArrayList<HomeworkaReview>();

	

	public String getHOMEWORKCONTENT() {
		return HOMEWORKCONTENT;
	}

	public void setHOMEWORKCONTENT(String hOMEWORKCONTENT) {
		HOMEWORKCONTENT = hOMEWORKCONTENT;
	}

	public String getLATEFINISHTIME() {
		return LATEFINISHTIME;
	}

	public void setLATEFINISHTIME(String lATEFINISHTIME) {
		LATEFINISHTIME = lATEFINISHTIME;
	}

	public int getHOMEWORKID() {
		return HOMEWORKID;
	}

	public void setHOMEWORKID(int hOMEWORKID) {
		HOMEWORKID = hOMEWORKID;
	}

	public int getFK_USERID() {
		return FK_USERID;
	}

	public void setFK_USERID(int fK_USERID) {
		FK_USERID = fK_USERID;
	}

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

	/**
	 * MEDIA and review start as empty ArrayLists, so their getters return a non-null list until a
	 * setter replaces it, possibly with null.
	 */
	public List<MediaBean> getMEDIA() {
		return MEDIA;
	}

	/**
	 * Stores the given reference as is, so passing null makes getMEDIA return null.
	 */
	public void setMEDIA(List<MediaBean> mEDIA) {
		MEDIA = mEDIA;
	}

	/**
	 * answer has no initializer, so this returns null until setAnswer runs.
	 */
	public HomeworkaAnswer getAnswer() {
		return answer;
	}

	public void setAnswer(HomeworkaAnswer answer) {
		this.answer = answer;
	}

	/**
	 * Returns the live list rather than a copy, so adding to it changes this bean's review
	 * comments.
	 */
	public List<HomeworkaReview> getReview() {
		return review;
	}

	public void setReview(List<HomeworkaReview> review) {
		this.review = review;
	}


}
