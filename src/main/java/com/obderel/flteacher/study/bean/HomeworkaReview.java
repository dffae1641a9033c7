/*
 * Holds one review of a homework answer, linked to it by FK_HOMEWORKANSWERID: the reviewer, note,
 * time, attached media and an int flag for whether the student has read it.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.activity.bean.MediaBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 批阅信息
 *
 */
public class HomeworkaReview implements Serializable {

	/**
	 * All ids start at -1, which marks them as not yet assigned.
	 */
	private int FK_HOMEWORKANSWERID = -1;
	private int FK_USERID = -1;//批阅人ID
	private int HOMEWORKREVIEWID =-1;//批阅ID
	private String NOTE = "";//批阅笔记（分数，文字）
	private String REVIEWTIME = "";//批阅时间
	private String USERNAME = "";//名字
	private String USERPHOTOURL = "";//头像地址
	
	/**
	 * Starts at -1 before any value is set. It is held as an int, whereas HomeworkaAnswer keeps
	 * its teacher read flag as text.
	 */
	private int STUDENT_ISREAD = -1;
	
	/**
	 * Empty by default and returned by reference, so callers can add media directly. Passing null
	 * to setMEDIA removes that non-null default.
	 */
	private List<MediaBean> MEDIA = new ArrayList<MediaBean>();
	
	
	public int getSTUDENT_ISREAD() {
		return STUDENT_ISREAD;
	}
	public void setSTUDENT_ISREAD(int sTUDENT_ISREAD) {
		STUDENT_ISREAD = sTUDENT_ISREAD;
	}
	public int getFK_HOMEWORKANSWERID() {
		return FK_HOMEWORKANSWERID;
	}
	public void setFK_HOMEWORKANSWERID(int fK_HOMEWORKANSWERID) {
		FK_HOMEWORKANSWERID = fK_HOMEWORKANSWERID;
	}
	public int getFK_USERID() {
		return FK_USERID;
	}
	public void setFK_USERID(int fK_USERID) {
		FK_USERID = fK_USERID;
	}
	public int getHOMEWORKREVIEWID() {
		return HOMEWORKREVIEWID;
	}
	public void setHOMEWORKREVIEWID(int hOMEWORKREVIEWID) {
		HOMEWORKREVIEWID = hOMEWORKREVIEWID;
	}
	public String getNOTE() {
		return NOTE;
	}
	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}
	public String getREVIEWTIME() {
		return REVIEWTIME;
	}
	public void setREVIEWTIME(String rEVIEWTIME) {
		REVIEWTIME = rEVIEWTIME;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	public String getUSERPHOTOURL() {
		return USERPHOTOURL;
	}
	public void setUSERPHOTOURL(String uSERPHOTOURL) {
		USERPHOTOURL = uSERPHOTOURL;
	}
	public List<MediaBean> getMEDIA() {
		return MEDIA;
	}
	public void setMEDIA(List<MediaBean> mEDIA) {
		MEDIA = mEDIA;
	}

	
}
