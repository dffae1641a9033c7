/*
 * A Serializable pair of values, the double ADDINTEGRATION and the int ISFULL, both zero until
 * set.
 */
package com.obderel.flteacher.contacts.bean;

import java.io.Serializable;

public class OtherBean implements Serializable{

	private double ADDINTEGRATION = 0;
	private int ISFULL = 0;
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
