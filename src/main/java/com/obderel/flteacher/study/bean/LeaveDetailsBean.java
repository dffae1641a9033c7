/*
 * Holds the full detail of one leave request: class, student, dates, reason, status, the
 * reviewer's reply, student and teacher read flags, and attached media as type and URL pairs.
 * Accessors are plain. The nested Media type stands alone rather than deriving from MediaBean.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 请假记录详情
 *
 */
public class LeaveDetailsBean implements Serializable {

	/**
	 * Fixed serialization version id, which Java checks when a stored instance is read back.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only CLASSNAME, REASON, REPLYUSERNAME, STARTDATE, STUDENTUSERNAME and REPLYCONTENT start as
	 * empty text. The other strings stay null until set.
	 */
	private String CLASSNAME = "";//班级名称
	private String ENDDATE;//请假结束时间
	/**
	 * The int fields default to 0, not -1 as in LeaveBean, so an unset id or status reads as 0.
	 */
	private int FK_CLASSID;//班级ID
	private int FK_LEAVEID;//请假记录ID
	/**
	 * Ids here are ints, while LeaveBean keeps the reply and student user ids as Strings.
	 */
	private int FK_REPLYUSERID;//批阅人ID
	private int FK_STUDENTUSERID;//请假学生ID
	private String LEAVEAPPLYTIME;//请假时间
	private int LEAVESTATUS;//请假状态
	
	
	/**
	 * Null until set. Each element gives a media type code and a URL.
	 */
	private List<Media> MEDIA;//申请内容
	private String REASON = "";//请假内容
	private String REPLYTIME;//批阅时间
	private String REPLYUSERNAME = "";//批阅人姓名
	private String REPLYUSERPHOTOURL;//批阅人头像
	private String STARTDATE = "";//请假开始时间
	private String STUDENTUSERNAME = "";//请假学生姓名
	private String STUDENTUSERPHOTOURL;//请假学生头像
	/**
	 * Unlike LeaveBean, this class carries both read flags, and each reads 0 until set.
	 */
	private int SREAD;//学生阅读标志
	private int TREAD;//教师阅读标志
	private String REPLYCONTENT = "";//审核回复记录
	
	public String getCLASSNAME() {
		return CLASSNAME;
	}
	public void setCLASSNAME(String cLASSNAME) {
		CLASSNAME = cLASSNAME;
	}
	public String getENDDATE() {
		return ENDDATE;
	}
	public void setENDDATE(String eNDDATE) {
		ENDDATE = eNDDATE;
	}
	public int getFK_CLASSID() {
		return FK_CLASSID;
	}
	public void setFK_CLASSID(int fK_CLASSID) {
		FK_CLASSID = fK_CLASSID;
	}
	public int getFK_LEAVEID() {
		return FK_LEAVEID;
	}
	public void setFK_LEAVEID(int fK_LEAVEID) {
		FK_LEAVEID = fK_LEAVEID;
	}
	public int getFK_REPLYUSERID() {
		return FK_REPLYUSERID;
	}
	public void setFK_REPLYUSERID(int fK_REPLYUSERID) {
		FK_REPLYUSERID = fK_REPLYUSERID;
	}
	public int getFK_STUDENTUSERID() {
		return FK_STUDENTUSERID;
	}
	public void setFK_STUDENTUSERID(int fK_STUDENTUSERID) {
		FK_STUDENTUSERID = fK_STUDENTUSERID;
	}
	public String getLEAVEAPPLYTIME() {
		return LEAVEAPPLYTIME;
	}
	public void setLEAVEAPPLYTIME(String lEAVEAPPLYTIME) {
		LEAVEAPPLYTIME = lEAVEAPPLYTIME;
	}
	public int getLEAVESTATUS() {
		return LEAVESTATUS;
	}
	public void setLEAVESTATUS(int lEAVESTATUS) {
		LEAVESTATUS = lEAVESTATUS;
	}
	public List<Media> getMEDIA() {
		return MEDIA;
	}
	public void setMEDIA(List<Media> mEDIA) {
		MEDIA = mEDIA;
	}
	public String getREASON() {
		return REASON;
	}
	public void setREASON(String rEASON) {
		REASON = rEASON;
	}
	public String getREPLYTIME() {
		return REPLYTIME;
	}
	public void setREPLYTIME(String rEPLYTIME) {
		REPLYTIME = rEPLYTIME;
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
	public String getSTARTDATE() {
		return STARTDATE;
	}
	public void setSTARTDATE(String sTARTDATE) {
		STARTDATE = sTARTDATE;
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
	public int getSREAD() {
		return SREAD;
	}
	public void setSREAD(int sREAD) {
		SREAD = sREAD;
	}
	public int getTREAD() {
		return TREAD;
	}
	public void setTREAD(int tREAD) {
		TREAD = tREAD;
	}
	/**
	 * A static nested class, so it can be created without a LeaveDetailsBean. It implements
	 * Serializable itself, which the MEDIA list needs when the outer bean is serialized.
	 */
	public static class Media implements Serializable{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Neither field has a default: MEDIATYPE reads 0 and MEDIAURL reads null until set.
		 */
		private int MEDIATYPE;//媒体类型
		private String MEDIAURL;//多媒体地址
		
		
		public int getMEDIATYPE() {
			return MEDIATYPE;
		}
		public void setMEDIATYPE(int mEDIATYPE) {
			MEDIATYPE = mEDIATYPE;
		}
		public String getMEDIAURL() {
			return MEDIAURL;
		}
		public void setMEDIAURL(String mEDIAURL) {
			MEDIAURL = mEDIAURL;
		}
	}
	/**
	 * These reply content accessors sit after the nested class but belong to the outer bean.
	 */
	public String getREPLYCONTENT() {
		return REPLYCONTENT;
	}
	public void setREPLYCONTENT(String rEPLYCONTENT) {
		REPLYCONTENT = rEPLYCONTENT;
	}
}
