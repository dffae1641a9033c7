/* Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves. Payment gets a plain
 * stand-in: no order is ever taken from a page and nothing is ever paid. */
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Would pay an Alipay order on behalf of the activity; this stand-in answers "not paid".
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/** The order behind an Alipay H5 pay URL; the stand-in finds none and returns null. */
	public String fetchOrderInfoFromH5PayUrl(String h5PayUrl) {
		return null;
	}

	/** Pays the order; the stand-in pays nothing, so the result has an empty return URL. */
	public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
		return new H5PayResultModel();
	}
}
