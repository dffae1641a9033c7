/*
 * Holds one photo's creation time, three URL strings, a review status and an album name. All six
 * fields are strings that start empty, each with a getter and setter.
 */
package com.obderel.flteacher.contacts.bean;

public class RelevantPhotos  {
	/**
	 * The creation time is kept as a plain string; nothing here parses it into a date.
	 */
	private String CREATETIME = "";
	private String PHOTOURL = "";
	private String BIGPHOTOURL = "";
	private String SMALLPHOTOURL = "";
	/**
	 * The review status is kept as text rather than a number, so callers compare it as a string.
	 */
	private String REVIEWSTATUS = "";
	private String ALBUMNAME = "";
	
	public String getCREATETIME() {
		return CREATETIME;
	}
	public void setCREATETIME(String cREATETIME) {
		CREATETIME = cREATETIME;
	}
	public String getPHOTOURL() {
		return PHOTOURL;
	}
	public void setPHOTOURL(String pHOTOURL) {
		PHOTOURL = pHOTOURL;
	}
	public String getBIGPHOTOURL() {
		return BIGPHOTOURL;
	}
	public void setBIGPHOTOURL(String bIGPHOTOURL) {
		BIGPHOTOURL = bIGPHOTOURL;
	}
	public String getSMALLPHOTOURL() {
		return SMALLPHOTOURL;
	}
	public void setSMALLPHOTOURL(String sMALLPHOTOURL) {
		SMALLPHOTOURL = sMALLPHOTOURL;
	}
	
	
	public String getREVIEWSTATUS() {
		return REVIEWSTATUS;
	}
	public void setREVIEWSTATUS(String rEVIEWSTATUS) {
		REVIEWSTATUS = rEVIEWSTATUS;
	}
	public String getALBUMNAME() {
		return ALBUMNAME;
	}
	public void setALBUMNAME(String aLBUMNAME) {
		ALBUMNAME = aLBUMNAME;
	}
	
}
