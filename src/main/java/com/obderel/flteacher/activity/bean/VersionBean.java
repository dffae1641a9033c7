/*
 * Holds one app version record: an int versionnumber plus forceupdate, versionnote, url and
 * versiondescription text, each behind a plain getter and setter.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * 新版本版本信息更新
 */
public class VersionBean implements Serializable {
	/**
	 * Because versionnumber is an int, versions compare as whole numbers. It starts at 0 until
	 * set.
	 */
	private int versionnumber;
	/**
	 * forceupdate is text rather than a boolean, so callers must compare its string value; it
	 * starts as empty text, as the other strings do.
	 */
	private String forceupdate = "";
	private String versionnote = "";
	private String url = "";
	private String versiondescription = "";

	public String getForceupdate() {
		return forceupdate;
	}

	public void setForceupdate(String forceupdate) {
		this.forceupdate = forceupdate;
	}

	public String getVersionnote() {
		return versionnote;
	}

	public void setVersionnote(String versionnote) {
		this.versionnote = versionnote;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersiondescription() {
		return versiondescription;
	}

	public void setVersiondescription(String versiondescription) {
		this.versiondescription = versiondescription;
	}

	public int getVersionnumber() {
		return versionnumber;
	}

	public void setVersionnumber(int versionnumber) {
		this.versionnumber = versionnumber;
	}

}
