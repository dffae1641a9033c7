package com.obderel.flteacher.jgim.base;

import android.os.Bundle;

import cn.jpush.im.android.api.JMessageClient;

import com.obderel.flteacher.activity.BaseFranmetActivity;

/**
 * Base of the JMessage screens: a BaseFranmetActivity that receives JMessage's events (its
 * onEvent/onEventMainThread methods) while it exists.
 */
public class IMBaseFragmentActivity extends BaseFranmetActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JMessageClient.registerEventReceiver(this);
	}

	@Override
	protected void onDestroy() {
		JMessageClient.unRegisterEventReceiver(this);
		super.onDestroy();
	}
}
