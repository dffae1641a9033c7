/*
 * Holds one teacher's attendance for the day: the card number, the user id, the name, and five
 * AttendanceStateBean groups for normal, late, early leave, absence and other records. Each group
 * carries its own count and detail list, and the class is Serializable, so it can be stored as a
 * whole in serialized form.
 */
package com.obderel.flteacher.attendance.bean;

import java.io.Serializable;

/**
 * 当前考勤信息
 *
 */
public class AttendanceBean implements Serializable{
	
	/**
	 * CARDNO and NAME start as non-null strings, while FK_USERID and the five state groups stay
	 * null until their setters run.
	 */
	private String CARDNO = "";					//考勤卡号
	private String FK_USERID;					//考勤老师id
	private String NAME = "";					//考勤老师姓名
	/**
	 * Any of the five groups may still be null, so callers must check it before reading COUNT or
	 * DETAILS from it.
	 */
	private AttendanceStateBean ALL;			//考勤老师当天考勤正常信息集合
	private AttendanceStateBean LATE;			//考勤老师当天考勤迟到信息集合
	private AttendanceStateBean EARLY;			//考勤老师当天考勤早退信息集合
	private AttendanceStateBean ABSENCE;		//考勤老师当天考勤旷课信息集合
	private AttendanceStateBean OTHER;			//考勤老师当天考勤其他信息集合

	public String getCARDNO() {
		return CARDNO;
	}

	public void setCARDNO(String cARDNO) {
		CARDNO = cARDNO;
	}

	public String getFK_USERID() {
		return FK_USERID;
	}

	public void setFK_USERID(String fK_USERID) {
		FK_USERID = fK_USERID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public AttendanceStateBean getALL() {
		return ALL;
	}

	public void setALL(AttendanceStateBean aLL) {
		ALL = aLL;
	}

	public AttendanceStateBean getLATE() {
		return LATE;
	}

	public void setLATE(AttendanceStateBean lATE) {
		LATE = lATE;
	}

	public AttendanceStateBean getEARLY() {
		return EARLY;
	}

	public void setEARLY(AttendanceStateBean eARLY) {
		EARLY = eARLY;
	}

	public AttendanceStateBean getABSENCE() {
		return ABSENCE;
	}

	public void setABSENCE(AttendanceStateBean aBSENCE) {
		ABSENCE = aBSENCE;
	}

	public AttendanceStateBean getOTHER() {
		return OTHER;
	}

	public void setOTHER(AttendanceStateBean oTHER) {
		OTHER = oTHER;
	}
}
