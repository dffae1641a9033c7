/*
 * Holds one reviewed homework answer: the answering user, score, note, review time and attached
 * media. Values go in and out through plain getters and setters with no checks.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.activity.bean.MediaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 作业回复
 *
 */
public class HomeworkDetailsBean implements Serializable{

	/**
	 * Ids start at -1 and strings start as empty text, so before any setter runs the getters
	 * return -1 or empty text rather than null.
	 */
	private int FK_HOMEWORKANSWERID = -1;
	private int FK_USERID = -1;//答题人ID
	private String USERNAME = "";//答题人姓名
	private String USERPHOTOURL = "";
	private String SCORE = "";
	private String NOTE = "";
	private String REVIEWTIME = "";
	
	/**
	 * Unlike the strings, the media list starts null, so callers must check it before iterating.
	 */
	private List<HomeworkMedia> MEDIA;
	
	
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
	public String getSCORE() {
		return SCORE;
	}
	public void setSCORE(String sCORE) {
		SCORE = sCORE;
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
	public List<HomeworkMedia> getMEDIA() {
		return MEDIA;
	}
	public void setMEDIA(List<HomeworkMedia> mEDIA) {
		MEDIA = mEDIA;
	}
	
	/**
	 * This is a non-static inner class, so creating one needs an enclosing HomeworkDetailsBean
	 * instance.
	 */
	public class HomeworkMedia extends MediaBean{
	}
}
