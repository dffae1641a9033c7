/*
 * Serializable description of a network resource or media file: where it came from, resource type
 * name, type and ID, a favorite flag, media name, size, type and four URLs, plus a public fileId.
 * toString prints every private field but leaves out fileId. The media strings start empty and
 * MEDIATYPE starts at -1. The resource fields and comeFrom start at 0, which is the home-page
 * value given in the inline note.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

public class NetworkFileBean implements Serializable {

	/**
	 * fileId is public, has no accessors and is left out of toString, so it changes only by direct
	 * assignment.
	 */
	public String fileId;
	private int comeFrom;// 0 首页
	private String resourceTypeName;
	private int resourceType;
	private int resourceId;
	/**
	 * isFavorite is an int flag; the class stores whatever value is set and does no range check.
	 */
	private int isFavorite;
	private String MEDIANAME = "";
	/**
	 * MEDIASIZE is held as text, so any unit or formatting comes from the caller of the setter.
	 */
	private String MEDIASIZE = "";
	private int MEDIATYPE = -1;// 0：图 1：视频 2：声音 3：office 4：静态文件
	private String MEDIAURL = "";

	private String BIGMEDIAURL = "";
	private String SMALLMEDIAURL = "";
	private String LOOKURL = "";// 用于显示的大图
	private String PHOTOURL = "";// 用别的机器上传列表图片

	public int getResourceId()
	{
		return resourceId;
	}

	public void setResourceId(int resourceId)
	{
		this.resourceId = resourceId;
	}

	public int getIsFavorite()
	{
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite)
	{
		this.isFavorite = isFavorite;
	}

	public String getResourceTypeName()
	{
		return resourceTypeName;
	}

	public void setResourceTypeName(String resourceTypeName)
	{
		this.resourceTypeName = resourceTypeName;
	}

	public int getResourceType()
	{
		return resourceType;
	}

	public void setResourceType(int resourceType)
	{
		this.resourceType = resourceType;
	}

	public int getComeFrom()
	{
		return comeFrom;
	}

	public void setComeFrom(int comeFrom)
	{
		this.comeFrom = comeFrom;
	}

	public String getMEDIANAME() {
		return MEDIANAME;
	}

	public void setMEDIANAME(String mEDIANAME) {
		MEDIANAME = mEDIANAME;
	}

	public String getMEDIASIZE() {
		return MEDIASIZE;
	}

	public void setMEDIASIZE(String mEDIASIZE) {
		MEDIASIZE = mEDIASIZE;
	}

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

	public String getPHOTOURL()
	{
		return PHOTOURL;
	}

	public void setPHOTOURL(String pHOTOURL)
	{
		PHOTOURL = pHOTOURL;
	}

	public String getLOOKURL()
	{
		return LOOKURL;
	}

	public void setLOOKURL(String lOOKURL)
	{
		LOOKURL = lOOKURL;
	}

	public String getBIGMEDIAURL()
	{
		return BIGMEDIAURL;
	}

	public void setBIGMEDIAURL(String bIGMEDIAURL)
	{
		BIGMEDIAURL = bIGMEDIAURL;
	}

	public String getSMALLMEDIAURL()
	{
		return SMALLMEDIAURL;
	}

	public void setSMALLMEDIAURL(String sMALLMEDIAURL)
	{
		SMALLMEDIAURL = sMALLMEDIAURL;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and ints are printed bare. A null string
		// prints as null; for example, an unset resourceTypeName shows as resourceTypeName='null'.
		return "NetworkFileBean{" +
				"comeFrom=" + comeFrom +
				", resourceTypeName='" + resourceTypeName + '\'' +
				", resourceType=" + resourceType +
				", resourceId=" + resourceId +
				", isFavorite=" + isFavorite +
				", MEDIANAME='" + MEDIANAME + '\'' +
				", MEDIASIZE='" + MEDIASIZE + '\'' +
				", MEDIATYPE=" + MEDIATYPE +
				", MEDIAURL='" + MEDIAURL + '\'' +
				", BIGMEDIAURL='" + BIGMEDIAURL + '\'' +
				", SMALLMEDIAURL='" + SMALLMEDIAURL + '\'' +
				", LOOKURL='" + LOOKURL + '\'' +
				", PHOTOURL='" + PHOTOURL + '\'' +
				'}';
	}
}
