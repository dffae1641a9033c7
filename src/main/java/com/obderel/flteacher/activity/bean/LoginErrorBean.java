/*
 * Serializable login result carrying a message flag, message content, a show-only flag and the
 * user account, each with a getter and setter.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * 登陆返回参数
 * 
 */

public class LoginErrorBean
		implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private boolean ISMESSAGE;
	private String content;
	private boolean isJustShowMSg;
	private String userAccount;
	
	
	public boolean isISMESSAGE() {
		return ISMESSAGE;
	}
	public void setISMESSAGE(boolean iSMESSAGE) {
		ISMESSAGE = iSMESSAGE;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isJustShowMSg() {
		return isJustShowMSg;
	}
	/**
	 * The accessor names drop the leading "is" of the field, so the property reads as justShowMSg
	 * through isJustShowMSg and setJustShowMSg.
	 */
	public void setJustShowMSg(boolean isJustShowMSg) {
		this.isJustShowMSg = isJustShowMSg;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

}
