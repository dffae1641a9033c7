/*
 * Serializable holder for one string value, DISCOVERURL, read and written through a plain getter
 * and setter.
 */
package com.obderel.flteacher.find.bean;

import java.io.Serializable;

public class FindUrlBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String DISCOVERURL;
	public String getDISCOVERURL() {
		return DISCOVERURL;
	}
	public void setDISCOVERURL(String dISCOVERURL) {
		DISCOVERURL = dISCOVERURL;
	}

}
