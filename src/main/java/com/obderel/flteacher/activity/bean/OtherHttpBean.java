/*
 * Extends HttpBean with one OtherBean field, created up front so getOther is non-null unless
 * setOther passes null.
 */
package com.obderel.flteacher.activity.bean;

import com.obderel.flteacher.utils.http.HttpBean;

import java.io.Serializable;

public class OtherHttpBean extends HttpBean implements Serializable {
	
	private OtherBean other=new OtherBean();

	public OtherBean getOther() {
		return other;
	}

	public void setOther(OtherBean other) {
		this.other = other;
	}
	
	

}
