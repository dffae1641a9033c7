/*
 * A Bean subclass wrapping a ClassDynamicBean list. The list starts empty rather than null, so
 * callers can iterate it before any set call.
 */
package com.obderel.flteacher.contacts.bean;

import com.obderel.flteacher.activity.bean.Bean;
import com.obderel.flteacher.personal_center.bean.ClassDynamicBean;

import java.util.ArrayList;
import java.util.List;

public class CircleCorrelationssResponse extends Bean{
	private List<ClassDynamicBean> response = new ArrayList<ClassDynamicBean>() ;

	public List<ClassDynamicBean> getResponse() {
		return response;
	}

	public void setResponse(List<ClassDynamicBean> response) {
		this.response = response;
	}
	
}
