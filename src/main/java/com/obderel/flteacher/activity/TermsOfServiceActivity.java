/*
 * Shows the terms-of-service text with the app name filled into the resource's format argument,
 * and closes on the title bar's back button.
 */
package com.obderel.flteacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;

/**
 * <p>Overview:服务条款（登录页“服务条款”链接打开）</p>
 */
public class TermsOfServiceActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core1_activity_terms_of_service);
		intiTilet("服务条款", "", 0, this);
		TextView tvContent = (TextView) findViewById(R.id.content);
		tvContent.setText(getString(R.string.core1_terms_of_service, getString(R.string.app_name)));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; other clicks are ignored.
		if (v.getId() == R.id.back_tv) {
			finish();
		}
	}
}
