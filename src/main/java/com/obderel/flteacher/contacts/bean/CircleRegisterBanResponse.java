/*
 * A Bean subclass carrying a list of CircleRegisterBan entries; the list stays null until
 * setResponse is called.
 */
package com.obderel.flteacher.contacts.bean;

import com.obderel.flteacher.activity.bean.Bean;

import java.util.List;

public class CircleRegisterBanResponse extends Bean{

	private List<CircleRegisterBan> response;

	public List<CircleRegisterBan> getResponse() {
		return response;
	}

	public void setResponse(List<CircleRegisterBan> response) {
		this.response = response;
	}
	
}
