/*
 * Wraps a single CODEURL string in a serializable object with a fixed serialVersionUID of 1.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;

/**
 * 二维码的URL
 *
 */
public class BarCodeUrlBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String CODEURL;

	public String getCODEURL() {
		return CODEURL;
	}

	public void setCODEURL(String cODEURL) {
		CODEURL = cODEURL;
	}

}
