/*
 * Serializable exam subject with an id and a name, plus a selection flag set on the client side.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

/**
 * 考试包含的科目
 */
public class ExamSubjectBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 总分标签的科目id，不与真实科目冲突 */
	public static int Total_Score_Id = -100;

	private int SUBJECTID;// 科目id
	private String SUBJECTNAME;// 科目名称
	/**
	 * Every new bean starts unselected; only setSelect changes the flag.
	 */
	private boolean select = false;// 是否选中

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

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
