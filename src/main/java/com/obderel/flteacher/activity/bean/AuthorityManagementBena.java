/*
 * Holds an int array of authority values, null until setAuthority stores one.
 */
package com.obderel.flteacher.activity.bean;

public class AuthorityManagementBena {

	private int[] response=null;
	/**
	 * 获取权限数组
	 */
	public int[] getAuthority() {
		return response;
	}

	public void setAuthority(int[] authority) {
		this.response = authority;
	}

}
