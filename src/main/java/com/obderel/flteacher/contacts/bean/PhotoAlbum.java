/*
 * A Serializable record for one album photo: a numeric id plus three URL strings that start empty,
 * each with a getter and setter.
 */
package com.obderel.flteacher.contacts.bean;

import java.io.Serializable;

public class PhotoAlbum implements Serializable{

	private int CLASSALBUMPHOTOID = 0;
	/**
	 * PHOTOURL, BIGPHOTOURL and SMALLPHOTOURL are independent fields; nothing here derives one
	 * from another, so each must be set on its own.
	 */
	private String PHOTOURL = "";
	private String BIGPHOTOURL = "";
	private String SMALLPHOTOURL = "";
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
	public int getCLASSALBUMPHOTOID() {
		return CLASSALBUMPHOTOID;
	}
	public void setCLASSALBUMPHOTOID(int cLASSALBUMPHOTOID) {
		CLASSALBUMPHOTOID = cLASSALBUMPHOTOID;
	}
	public String getPHOTOURL() {
		return PHOTOURL;
	}
	public void setPHOTOURL(String pHOTOURL) {
		PHOTOURL = pHOTOURL;
	}
}
