/*
 * Holds one class post as a serializable object tree: the ids of the post, class and author, the
 * author's name and photo URL, the text and publish time, plus nested lists of media, praise and
 * comments. Each nested type is a static Serializable class, so the whole tree can be serialized
 * together. Every member is a plain get/set pair with no checks, and the lists are stored and
 * returned exactly as given.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so Java derives one from each
 * class's shape. Adding or removing a field breaks reading instances serialized before the change.
 */
public class AboutUsCommandDetailsBean implements Serializable{
	private String FK_CLASSDYNAMICID;
	/**
	 * FK_CLASSID is an int, unlike the String ids next to it, so it reads 0 when never set.
	 */
	private int FK_CLASSID;
	private String FK_USERID;
	private String USERNAME;
	private String PHOTOURL;
	private String CONTENT;
	private String PUBLISHTIME;
	/**
	 * All three lists stay null until their setters run, so callers must check for null before
	 * iterating.
	 */
	private List<Media> MEDIA;
	private List<Praise> PRAISE;
	private List<Comment> COMMENT;
	public String getFK_CLASSDYNAMICID() {
		return FK_CLASSDYNAMICID;
	}
	public void setFK_CLASSDYNAMICID(String fK_CLASSDYNAMICID) {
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
	/**
	 * Returns the stored list itself, so changes made through it show in this bean.
	 */
	public List<Media> getMEDIA() {
		return MEDIA;
	}
	public void setMEDIA(List<Media> mEDIA) {
		MEDIA = mEDIA;
	}
	public List<Praise> getPRAISE() {
		return PRAISE;
	}
	public void setPRAISE(List<Praise> pRAISE) {
		PRAISE = pRAISE;
	}
	public List<Comment> getCOMMENT() {
		return COMMENT;
	}
	public void setCOMMENT(List<Comment> cOMMENT) {
		COMMENT = cOMMENT;
	}
	/**
	 * A single comment. It repeats the post's FK_CLASSDYNAMICID and carries its own
	 * FK_DYNAMICCOMMENTID, both as Strings.
	 */
	public static class Comment implements Serializable{
		private String FK_DYNAMICCOMMENTID;
		private String FK_CLASSDYNAMICID;
		private String FK_USERID;
		private String USERNAME;
		private String PHOTOURL;
		private String CONTENT;
		/**
		 * FK_PARENTCOMMENTID is the one field Comment has beyond the author, text and id fields;
		 * it stays null until set.
		 */
		private String FK_PARENTCOMMENTID;
		public String getFK_DYNAMICCOMMENTID() {
			return FK_DYNAMICCOMMENTID;
		}
		public void setFK_DYNAMICCOMMENTID(String fK_DYNAMICCOMMENTID) {
			FK_DYNAMICCOMMENTID = fK_DYNAMICCOMMENTID;
		}
		public String getFK_CLASSDYNAMICID() {
			return FK_CLASSDYNAMICID;
		}
		public void setFK_CLASSDYNAMICID(String fK_CLASSDYNAMICID) {
			FK_CLASSDYNAMICID = fK_CLASSDYNAMICID;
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
		public String getFK_PARENTCOMMENTID() {
			return FK_PARENTCOMMENTID;
		}
		public void setFK_PARENTCOMMENTID(String fK_PARENTCOMMENTID) {
			FK_PARENTCOMMENTID = fK_PARENTCOMMENTID;
		}
	}
	/**
	 * Praise carries only a user id, name and photo URL, with no field pointing back to its post.
	 */
	public static class Praise implements Serializable{
		private String FK_USERID;
		private String USERNAME;
		private String PHOTOURL;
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
	/**
	 * MEDIATYPE is an int that defaults to 0. The three URL fields are independent, and nothing in
	 * the code derives one from another.
	 */
	public static class Media implements Serializable{
		private int MEDIATYPE;
		private String MEDIAURL;
		private String BIGMEDIAURL;
		private String SMALLMEDIAURL;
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
		public String getBIGMEDIAURL() {
			return BIGMEDIAURL;
		}
		public void setBIGMEDIAURL(String bIGMEDIAURL) {
			BIGMEDIAURL = bIGMEDIAURL;
		}
		public String getSMALLMEDIAURL() {
			return SMALLMEDIAURL;
		}
		public void setSMALLMEDIAURL(String sMALLMEDIAURL) {
			SMALLMEDIAURL = sMALLMEDIAURL;
		}
	}
}
