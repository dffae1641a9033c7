/*
 * Wraps a single INTEGRATION value as a double that defaults to 0.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;

public class IntegralBean implements Serializable{
	private double INTEGRATION;

	public double getINTEGRATION() {
		return INTEGRATION;
	}

	public void setINTEGRATION(double iNTEGRATION) {
		INTEGRATION = iNTEGRATION;
	}
	
}
