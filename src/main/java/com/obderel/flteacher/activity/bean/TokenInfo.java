/*
 * Extends HttpBean with a response holding a token and refreshToken pair.
 */
package com.obderel.flteacher.activity.bean;

import com.obderel.flteacher.utils.http.HttpBean;

/**
 * 获取token
 */
public class TokenInfo extends HttpBean {

	public UserToken response;

	public class UserToken {

		public String token;
		public String refreshToken;
	}
}
