/*
 * Describes one pairing of grade, class and subject by id and display name, with an optional user
 * id.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

public class GragedClassBean implements Serializable {
	/**
	 * Id fields default to 0 and name fields to empty strings, so an unset value reads as 0 or ""
	 * rather than null.
	 */
	private int FK_GRADEID = 0;
	private String GRADENAME = "";
	private int FK_CLASSID = 0;
	private String CLASSNAME = "";
	private int FK_SUBJECTID = 0;
	private String SUBJECTNAME = "";
	private String FK_USERID ;//接口根据老师和学校查询专任老师没有此字段

	/**
	 * Returns null when FK_USERID was never set, since the field has no initializer.
	 */
	public String getFK_USERID() {
		return FK_USERID;
	}

	public void setFK_USERID(String fK_USERID) {
		FK_USERID = fK_USERID;
	}

	public int getFK_GRADEID() {
		return FK_GRADEID;
	}

	public void setFK_GRADEID(int fK_GRADEID) {
		FK_GRADEID = fK_GRADEID;
	}

	public String getGRADENAME() {
		return GRADENAME;
	}

	public void setGRADENAME(String gRADENAME) {
		GRADENAME = gRADENAME;
	}

	public int getFK_CLASSID() {
		return FK_CLASSID;
	}

	public void setFK_CLASSID(int fK_CLASSID) {
		FK_CLASSID = fK_CLASSID;
	}

	public String getCLASSNAME() {
		return CLASSNAME;
	}

	public void setCLASSNAME(String cLASSNAME) {
		CLASSNAME = cLASSNAME;
	}

	public int getFK_SUBJECTID() {
		return FK_SUBJECTID;
	}

	public void setFK_SUBJECTID(int fK_SUBJECTID) {
		FK_SUBJECTID = fK_SUBJECTID;
	}

	public String getSUBJECTNAME() {
		return SUBJECTNAME;
	}

	public void setSUBJECTNAME(String sUBJECTNAME) {
		SUBJECTNAME = sUBJECTNAME;
	}

}
