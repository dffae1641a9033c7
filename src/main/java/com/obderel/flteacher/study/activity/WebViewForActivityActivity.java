/*
 * Opens an event page in the shared web screen; launch stores the address under KEY_URL, getUrl
 * reads it back, and the title is fixed.
 */
package com.obderel.flteacher.study.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * 活动消息（APPCODE 80）的活动页面
 */
public class WebViewForActivityActivity extends WebViewBaseActivity {

	private static final String KEY_URL = "url";

	public static void launch(Activity activity, String url) {
		Intent intent = new Intent(activity, WebViewForActivityActivity.class);
		intent.putExtra(KEY_URL, url);
		activity.startActivity(intent);
	}

	@Override
	protected String getUrl() {
		// Null when the extra is missing, which makes the base class toast and close.
		return getIntent().getStringExtra(KEY_URL);
	}

	@Override
	protected String getDefaultTitle() {
		return "活动";
	}
}
