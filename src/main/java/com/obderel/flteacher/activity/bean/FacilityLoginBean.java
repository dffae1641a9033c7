/*
 * Extends WMbean by adding one int registration flag with its getter and setter.
 */
package com.obderel.flteacher.activity.bean;

public class FacilityLoginBean extends WMbean{

	private int isRegisted;//0未注册，1已注册

	public int getIsRegisted() {
		return isRegisted;
	}

	public void setIsRegisted(int isRegisted) {
		this.isRegisted = isRegisted;
	}
	
	
}
