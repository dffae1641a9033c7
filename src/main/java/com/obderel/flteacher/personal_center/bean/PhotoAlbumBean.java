/*
 * Holds one photo album: album id, class id, creation time, name and cover photo URL, all as
 * Strings, with plain get/set pairs and a fixed serialVersionUID of 1.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;

/**
 * 相册的相册对象
 *
 */
public class PhotoAlbumBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String FK_CLASSALBUMID;// 相册id
	/**
	 * FK_CLASSID is a String here, but an int in ClassDynamicBean and AboutUsCommandDetailsBean,
	 * so comparing them needs a conversion.
	 */
	private String FK_CLASSID;// 班级id
	private String CREATETIME;// 创建时间
	private String ALBUMNAME;// 相册名字
	private String PHOTOURL;// 照片URL
	
	public String getALBUMNAME() {
		return ALBUMNAME;
	}
	public void setALBUMNAME(String aLBUMNAME) {
		ALBUMNAME = aLBUMNAME;
	}
	public String getPHOTOURL() {
		return PHOTOURL;
	}
	public void setPHOTOURL(String pHOTOURL) {
		PHOTOURL = pHOTOURL;
	}
	public String getCREATETIME() {
		return CREATETIME;
	}
	public void setCREATETIME(String cREATETIME) {
		CREATETIME = cREATETIME;
	}
	public String getFK_CLASSID() {
		return FK_CLASSID;
	}
	public void setFK_CLASSID(String fK_CLASSID) {
		FK_CLASSID = fK_CLASSID;
	}
	public String getFK_CLASSALBUMID() {
		return FK_CLASSALBUMID;
	}
	public void setFK_CLASSALBUMID(String fK_CLASSALBUMID) {
		FK_CLASSALBUMID = fK_CLASSALBUMID;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
