/*
 * Holds one class-album photo: its big, small and original URLs, its id and upload time, the
 * uploader's id, name and photo URL, and a selection flag. All values are Strings except the flag,
 * and the fixed serialVersionUID of 1 keeps older serialized instances readable while the fields
 * stay compatible.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;

/**
 * 班级相册的相片对象
 *
 */
public class ClassAlbumPhotoBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String BIGPHOTOURL;// 大图
	private String SMALLPHOTOURL;	// 小图
	private String FK_USERID;// 用户id
	private String FK_CLASSALBUMPHOTOID;// 照片id
	private String CREATETIME;// 上传时间
	private String PHOTOURL;// 图片原路径
	private String USERNAME;// 用户姓名
	private String USERPHOTOURL;// 用户照片url
	/**
	 * Selection state, not one of the photo's stored values; it is false until setChecked runs.
	 */
	private boolean isChecked;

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

	public String getFK_USERID() {
		return FK_USERID;
	}

	public void setFK_USERID(String fK_USERID) {
		FK_USERID = fK_USERID;
	}

	public String getFK_CLASSALBUMPHOTOID() {
		return FK_CLASSALBUMPHOTOID;
	}

	public void setFK_CLASSALBUMPHOTOID(String fK_CLASSALBUMPHOTOID) {
		FK_CLASSALBUMPHOTOID = fK_CLASSALBUMPHOTOID;
	}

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

	/**
	 * getUSERID and setUSERID read and write the same FK_USERID field as getFK_USERID and
	 * setFK_USERID, so both pairs always agree.
	 */
	public String getUSERID() {
		return FK_USERID;
	}

	public void setUSERID(String uSERID) {
		FK_USERID = uSERID;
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

	/**
	 * Returns the fixed serialVersionUID of 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
