/*
 * Holds a sign-in result: the points as a double that defaults to 0, and an int user id that
 * defaults to -1 until set.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;

/**
 * 签到
 *
 */
public class SignInBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private double INTEGRATION;// 积分
	private int USERID = -1;
	public double getINTEGRATION() {
		return INTEGRATION;
	}
	public void setINTEGRATION(double iNTEGRATION) {
		INTEGRATION = iNTEGRATION;
	}
	public int getUSERID() {
		return USERID;
	}
	public void setUSERID(int uSERID) {
		USERID = uSERID;
	}
	
		
}
