/*
 * Serializable media reference holding a type code and three URL strings; the strings start empty.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

public class MediaBean implements Serializable {
	
	/**
	 * -1 is the default before a type is set and matches none of the listed codes.
	 */
	private int MEDIATYPE = -1;//0：图 1：视频 2：声音 3：office 4：  5：填空题 6：图片填空题 7：选择题 8：图片选择题
	private String MEDIAURL = "";
	/**
	 * BIGMEDIAURL and SMALLMEDIAURL are set separately; nothing here derives them from MEDIAURL.
	 */
	private String BIGMEDIAURL = "";
	private String SMALLMEDIAURL = "";
	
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
