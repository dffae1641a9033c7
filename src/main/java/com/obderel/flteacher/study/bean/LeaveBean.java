/*
 * Holds one leave request as it appears in a list: class, student, dates, reason and status, then
 * the reply from the reviewing user, a teacher read flag and attached media. Accessors copy values
 * with no checks. Leave carries a list of these.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.activity.bean.MediaBean;

import java.io.Serializable;
import java.util.List;

public class LeaveBean implements Serializable{
	
	/**
	 * Int ids and the status start at -1 so that an unset value can be spotted. Strings start
	 * empty so the getters do not return null before a setter runs.
	 */
	private int FK_LEAVEID = -1;
	private int FK_CLASSID = -1;
	private String CLASSNAME = "";
	
	/**
	 * Kept as a String with a null default, whereas LeaveDetailsBean holds the same id as an int.
	 * Moving a value between the two needs parsing.
	 */
	private String FK_STUDENTUSERID;
	private String STUDENTUSERNAME = "";
	private String STUDENTUSERPHOTOURL = "";
	private String LEAVEAPPLYTIME = "";
	private String STARTDATE = "";
	private String ENDDATE = "";
	private String REASON = "";
	private int LEAVESTATUS = -1;
	
	/**
	 * Also a String that starts null, matching FK_STUDENTUSERID rather than the int ids above.
	 */
	private String FK_REPLYUSERID;
	private String REPLYUSERNAME = "";
	private String REPLYUSERPHOTOURL = "";
	private String REPLYCONTENT = "";
	private String REPLYTIME = "";//批阅时间
	
	/**
	 * Starts at -1. This class has no student read flag, unlike SREAD in LeaveDetailsBean.
	 */
	private int TREAD = -1;//教师阅读标志
	
	/**
	 * Null until set, so check it before iterating.
	 */
	private List<LeaveMedia> MEDIA;
	
	
	public int getFK_LEAVEID() {
		return FK_LEAVEID;
	}
	public void setFK_LEAVEID(int fK_LEAVEID) {
		FK_LEAVEID = fK_LEAVEID;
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
	public String getFK_STUDENTUSERID() {
		return FK_STUDENTUSERID;
	}
	public void setFK_STUDENTUSERID(String fK_STUDENTUSERID) {
		FK_STUDENTUSERID = fK_STUDENTUSERID;
	}
	public String getSTUDENTUSERNAME() {
		return STUDENTUSERNAME;
	}
	public void setSTUDENTUSERNAME(String sTUDENTUSERNAME) {
		STUDENTUSERNAME = sTUDENTUSERNAME;
	}
	public String getSTUDENTUSERPHOTOURL() {
		return STUDENTUSERPHOTOURL;
	}
	public void setSTUDENTUSERPHOTOURL(String sTUDENTUSERPHOTOURL) {
		STUDENTUSERPHOTOURL = sTUDENTUSERPHOTOURL;
	}
	public String getSTARTDATE() {
		return STARTDATE;
	}
	public void setSTARTDATE(String sTARTDATE) {
		STARTDATE = sTARTDATE;
	}
	public String getENDDATE() {
		return ENDDATE;
	}
	public void setENDDATE(String eNDDATE) {
		ENDDATE = eNDDATE;
	}
	public String getREASON() {
		return REASON;
	}
	public void setREASON(String rEASON) {
		REASON = rEASON;
	}
	public int getLEAVESTATUS() {
		return LEAVESTATUS;
	}
	public void setLEAVESTATUS(int lEAVESTATUS) {
		LEAVESTATUS = lEAVESTATUS;
	}
	public String getFK_REPLYUSERID() {
		return FK_REPLYUSERID;
	}
	public void setFK_REPLYUSERID(String fK_REPLYUSERID) {
		FK_REPLYUSERID = fK_REPLYUSERID;
	}
	public String getREPLYUSERNAME() {
		return REPLYUSERNAME;
	}
	public void setREPLYUSERNAME(String rEPLYUSERNAME) {
		REPLYUSERNAME = rEPLYUSERNAME;
	}
	public String getREPLYUSERPHOTOURL() {
		return REPLYUSERPHOTOURL;
	}
	public void setREPLYUSERPHOTOURL(String rEPLYUSERPHOTOURL) {
		REPLYUSERPHOTOURL = rEPLYUSERPHOTOURL;
	}
	public String getREPLYCONTENT() {
		return REPLYCONTENT;
	}
	public void setREPLYCONTENT(String rEPLYCONTENT) {
		REPLYCONTENT = rEPLYCONTENT;
	}
	public String getREPLYTIME() {
		return REPLYTIME;
	}
	public void setREPLYTIME(String rEPLYTIME) {
		REPLYTIME = rEPLYTIME;
	}
	public List<LeaveMedia> getMEDIA() {
		return MEDIA;
	}
	public void setMEDIA(List<LeaveMedia> mEDIA) {
		MEDIA = mEDIA;
	}
	public String getLEAVEAPPLYTIME() {
		return LEAVEAPPLYTIME;
	}
	public void setLEAVEAPPLYTIME(String lEAVEAPPLYTIME) {
		LEAVEAPPLYTIME = lEAVEAPPLYTIME;
	}
	
	
	public int getTREAD() {
		return TREAD;
	}
	public void setTREAD(int tREAD) {
		TREAD = tREAD;
	}


	/**
	 * A non-static inner subclass of MediaBean, so building one needs an enclosing LeaveBean.
	 * LeaveDetailsBean uses its own static Media class instead.
	 */
	public class LeaveMedia extends MediaBean{
	}

}
