/*
 * A Bean subclass wrapping a list of PhotoBean albums. The list starts empty, so getResponse
 * returns a list even before setResponse is called.
 */
package com.obderel.flteacher.contacts.bean;

import com.obderel.flteacher.activity.bean.Bean;

import java.util.ArrayList;
import java.util.List;

public class RegisterResponse extends Bean{

	private List<PhotoBean> response = new ArrayList<PhotoBean>();

	public List<PhotoBean> getResponse() {
		return response;
	}


	public void setResponse(List<PhotoBean> response) {
		this.response = response;
	}
}
