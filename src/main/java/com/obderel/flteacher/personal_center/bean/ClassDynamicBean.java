/*
 * Holds one class post with int ids, author data, text, publish time and three lists: media,
 * comments and praise. Each member is a plain get/set pair, and the defaults set on the fields are
 * the only rules the class applies.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级圈的动态对象
 *
 */
public class ClassDynamicBean implements Serializable{

	/**
	 * Both ids default to -1, so an unset id differs from a real id of 0.
	 */
	private  int FK_CLASSDYNAMICID = -1;
	private  int FK_CLASSID  = -1;
	/**
	 * FK_USERID defaults to null, while the other Strings default to "", so only this one needs a
	 * null check when shown.
	 */
	private  String FK_USERID;
	private  String USERNAME = "";
	private  String PHOTOURL = "";
	private  String CONTENT = "";
	private  String PUBLISHTIME = "";
	/**
	 * The three lists have no default and stay null until set, so callers must check them before
	 * looping.
	 */
	private  List<DynamicMediaBean> MEDIA;
	private  List<DynamicCommentBean> COMMENT;
	private  List<DynamicPraiseBean> PRAISE;

	public int getFK_CLASSDYNAMICID() {
		return FK_CLASSDYNAMICID;
	}
	public void setFK_CLASSDYNAMICID(int fK_CLASSDYNAMICID) {
		FK_CLASSDYNAMICID = fK_CLASSDYNAMICID;
	}
	public int getFK_CLASSID() {
		return FK_CLASSID;
	}
	public void setFK_CLASSID(int fK_CLASSID) {
		FK_CLASSID = fK_CLASSID;
	}
	public String getFK_USERID() {
		return FK_USERID;
	}
	public void setFK_USERID(String fK_USERID) {
		FK_USERID = fK_USERID;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	public String getPHOTOURL() {
		return PHOTOURL;
	}
	public void setPHOTOURL(String pHOTOURL) {
		PHOTOURL = pHOTOURL;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public String getPUBLISHTIME() {
		return PUBLISHTIME;
	}
	public void setPUBLISHTIME(String pUBLISHTIME) {
		PUBLISHTIME = pUBLISHTIME;
	}
	public List<DynamicMediaBean> getMEDIA() {
		return MEDIA;
	}
	public void setMEDIA(List<DynamicMediaBean> mEDIA) {
		MEDIA = mEDIA;
	}
	public List<DynamicCommentBean> getCOMMENT() {
		return COMMENT;
	}
	public void setCOMMENT(List<DynamicCommentBean> cOMMENT) {
		COMMENT = cOMMENT;
	}
	public List<DynamicPraiseBean> getPRAISE() {
		return PRAISE;
	}
	public void setPRAISE(List<DynamicPraiseBean> pRAISE) {
		PRAISE = pRAISE;
	}
}
