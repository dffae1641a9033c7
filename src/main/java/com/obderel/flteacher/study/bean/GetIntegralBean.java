/*
 * Carries the outcome of a points award: the amount added, as a float, and an int flag for whether
 * the total is full.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

/**
 * 积分bean
 * 
 * 
 */
public class GetIntegralBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private float ADDINTEGRATION;// 增加的积分
	private int ISFULL;// 是否已满
	public float getADDINTEGRATION() {
		return ADDINTEGRATION;
	}
	public void setADDINTEGRATION(float aDDINTEGRATION) {
		ADDINTEGRATION = aDDINTEGRATION;
	}
	public int getISFULL() {
		return ISFULL;
	}
	public void setISFULL(int iSFULL) {
		ISFULL = iSFULL;
	}
	
}
