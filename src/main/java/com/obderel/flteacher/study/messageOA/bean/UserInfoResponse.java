/*
 * Extends HttpBean with a response field holding a MessageUserInfo.
 */
package com.obderel.flteacher.study.messageOA.bean;

import com.obderel.flteacher.utils.http.HttpBean;

public class UserInfoResponse extends HttpBean {
	public MessageUserInfo response;
}
