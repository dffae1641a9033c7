/*
 * Opens an update notes page in the shared web screen. launch stores the address under KEY_URL,
 * getUrl reads it back, and the title is fixed.
 */
package com.obderel.flteacher.study.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * 版本更新消息（APPCODE 21）的更新说明页面；页面中的安装包链接交给系统浏览器下载
 */
public class WebViewForVersionUpdateActivity extends WebViewBaseActivity {

	private static final String KEY_URL = "url";

	public static void launch(Activity activity, String url) {
		Intent intent = new Intent(activity, WebViewForVersionUpdateActivity.class);
		intent.putExtra(KEY_URL, url);
		activity.startActivity(intent);
	}

	@Override
	protected String getUrl() {
		// Null when the extra is missing, which closes the screen with a toast.
		return getIntent().getStringExtra(KEY_URL);
	}

	@Override
	protected String getDefaultTitle() {
		return "版本更新";
	}
}
