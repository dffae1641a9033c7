/*
 * A Serializable album record holding a name, an id, a creation time, a list of PhotoAlbum photos
 * and a stored photo count.
 */
package com.obderel.flteacher.contacts.bean;

import java.io.Serializable;
import java.util.List;

public class PhotoBean implements Serializable{
	
	private String ALBUMNAME = "";
	private int CLASSALBUMID = 0;
	private String CREATETIME = "";
	/**
	 * The only field with no default: it stays null until setCLASSALBUMPHOTO is called, while the
	 * strings start empty and the ints start at zero.
	 */
	private List<PhotoAlbum> CLASSALBUMPHOTO ;
	
	/**
	 * Stored separately and never computed from the size of CLASSALBUMPHOTO, so the two values can
	 * differ.
	 */
	private int PHOTOCOUNT = 0;//相册里的照片数量
	
	public String getALBUMNAME() {
		return ALBUMNAME;
	}
	public void setALBUMNAME(String aLBUMNAME) {
		ALBUMNAME = aLBUMNAME;
	}
	public int getCLASSALBUMID() {
		return CLASSALBUMID;
	}
	public void setCLASSALBUMID(int cLASSALBUMID) {
		CLASSALBUMID = cLASSALBUMID;
	}
	public String getCREATETIME() {
		return CREATETIME;
	}
	public void setCREATETIME(String cREATETIME) {
		CREATETIME = cREATETIME;
	}
	public List<PhotoAlbum> getCLASSALBUMPHOTO() {
		return CLASSALBUMPHOTO;
	}
	public void setCLASSALBUMPHOTO(List<PhotoAlbum> cLASSALBUMPHOTO) {
		CLASSALBUMPHOTO = cLASSALBUMPHOTO;
	}
	public int getPHOTOCOUNT() {
		return PHOTOCOUNT;
	}
	public void setPHOTOCOUNT(int pHOTOCOUNT) {
		PHOTOCOUNT = pHOTOCOUNT;
	}
}
