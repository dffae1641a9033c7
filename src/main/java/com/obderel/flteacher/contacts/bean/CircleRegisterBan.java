/*
 * Holds one entry: id, type, author name and user id, photo URL, two text contents, a publish
 * time, a linked class dynamic id and attached MediaBean items, with a getter and setter for each.
 */
package com.obderel.flteacher.contacts.bean;

import com.obderel.flteacher.activity.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class CircleRegisterBan  {
	private int ID = 0;
	private int TYPE = 0;
	private String NAME = "";
	/**
	 * Unlike the other strings, which start empty, this field and FK_CLASSDYNAMICID start as null
	 * until they are set.
	 */
	private String FK_USERID ;
	private String PHOTOURL = "";
	private String CONTENT = "";
	private String DYNAMICCONTENT = "";
	private String PUBLISHTIME = "";
	private String FK_CLASSDYNAMICID;
	/**
	 * Starts as an empty list. setMEDIA replaces the reference, so if null is passed there,
	 * getMEDIA returns null.
	 */
	private List<MediaBean> MEDIA = new ArrayList<MediaBean>();
	
	
	
	public String getFK_CLASSDYNAMICID() {
		return FK_CLASSDYNAMICID;
	}

	public void setFK_CLASSDYNAMICID(String fK_CLASSDYNAMICID) {
		FK_CLASSDYNAMICID = fK_CLASSDYNAMICID;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getTYPE() {
		return TYPE;
	}

	public void setTYPE(int tYPE) {
		TYPE = tYPE;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getFK_USERID() {
		return FK_USERID;
	}

	public void setFK_USERID(String fK_USERID) {
		FK_USERID = fK_USERID;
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


	public String getDYNAMICCONTENT() {
		return DYNAMICCONTENT;
	}

	public void setDYNAMICCONTENT(String dYNAMICCONTENT) {
		DYNAMICCONTENT = dYNAMICCONTENT;
	}

	public String getPUBLISHTIME() {
		return PUBLISHTIME;
	}

	public void setPUBLISHTIME(String pUBLISHTIME) {
		PUBLISHTIME = pUBLISHTIME;
	}

	public List<MediaBean> getMEDIA() {
		return MEDIA;
	}

	public void setMEDIA(List<MediaBean> mEDIA) {
		MEDIA = mEDIA;
	}

}
