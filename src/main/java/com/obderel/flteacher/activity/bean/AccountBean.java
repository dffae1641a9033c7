/*
 * Serializable holder for a saved user name and password, read and written through plain getters
 * and setters with no checks.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * 保存在本地的登录账号和密码(USER_ACCOUNT_TEA)，用于登录页自动填充
 */
public class AccountBean implements Serializable {

	private String userName;
	private String passwd;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
}
