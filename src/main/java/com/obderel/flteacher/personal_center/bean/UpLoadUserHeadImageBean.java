/*
 * Serializable holder for the head image address returned after an upload, read and written
 * through one getter and setter pair.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;

/**
 * 上传头像后台返回的头像地址
 */
public class UpLoadUserHeadImageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
