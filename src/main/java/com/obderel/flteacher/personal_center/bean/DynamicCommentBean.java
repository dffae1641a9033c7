/*
 * Holds one comment on a post: its own int id, the post's int id, and the commenter's id, name,
 * photo URL and text. The ids default to 0 and the Strings to null, and no serialVersionUID is
 * declared, so any field change alters the derived one.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;

/**
 * 动态的评论对象
 *
 */
public class DynamicCommentBean implements Serializable{
	private  int FK_DYNAMICCOMMENTID;
	private  int FK_CLASSDYNAMICID;
	private  String FK_USERID;
	private  String USERNAME;
	private  String PHOTOURL;
	private  String CONTENT;
	
	
	public int getFK_DYNAMICCOMMENTID() {
		return FK_DYNAMICCOMMENTID;
	}
	public void setFK_DYNAMICCOMMENTID(int fK_DYNAMICCOMMENTID) {
		FK_DYNAMICCOMMENTID = fK_DYNAMICCOMMENTID;
	}
	public int getFK_CLASSDYNAMICID() {
		return FK_CLASSDYNAMICID;
	}
	public void setFK_CLASSDYNAMICID(int fK_CLASSDYNAMICID) {
		FK_CLASSDYNAMICID = fK_CLASSDYNAMICID;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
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
}
