/* Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves: the H5 pay result.
 * Payment gets a plain stand-in that answers "not paid". */
package com.alipay.sdk.util;

/**
 * The outcome of PayTask.h5Pay: the page to go back to (where the shop tells the order's state).
 */
public class H5PayResultModel {

	private final String returnUrl;

	public H5PayResultModel(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}
}
