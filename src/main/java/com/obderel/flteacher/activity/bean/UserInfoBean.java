/*
 * Wraps code and msg around a UserIfnfoResponse payload, all as public fields.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
	public int code;
	public String msg;
	public UserIfnfoResponse response;
}
