/*
 * Serializable pair of a double ADDINTEGRATION and an int ISFULL, both starting at zero.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

public class OtherBean implements Serializable{
	
	/**
	 * Declared as a double, so fractional values are kept.
	 */
	private double ADDINTEGRATION=0;
	private int ISFULL=0;
	
	public double getADDINTEGRATION() {
		return ADDINTEGRATION;
	}
	public void setADDINTEGRATION(double aDDINTEGRATION) {
		ADDINTEGRATION = aDDINTEGRATION;
	}
	public int getISFULL() {
		return ISFULL;
	}
	public void setISFULL(int iSFULL) {
		ISFULL = iSFULL;
	}

	

}
