/* Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves. Payment gets a plain
 * stand-in: it takes the order of an H5 pay address and pays nothing. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Would pay an Alipay order in the Alipay app on behalf of the activity; this stand-in answers
 * "not paid" and only leads back to the order's return address.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * The order behind an Alipay H5 pay address (a page of alipay.com naming an out_trade_no): its
	 * query; null for any other address.
	 */
	public String fetchOrderInfoFromH5PayUrl(String h5PayUrl) {
		Uri uri = Uri.parse(h5PayUrl);
		String host = uri.getHost();
		if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))
				|| uri.getQueryParameter("out_trade_no") == null) {
			return null;
		}
		return uri.getEncodedQuery();
	}

	/** Pays nothing: the result (unpaid) goes back to the order's return_url. */
	public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
		String back = new Uri.Builder().encodedQuery(orderInfo).build().getQueryParameter("return_url");
		return new H5PayResultModel(back == null ? "" : back);
	}
}
