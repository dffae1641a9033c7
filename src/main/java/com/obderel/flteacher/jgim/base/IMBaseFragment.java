package com.obderel.flteacher.jgim.base;

import android.os.Bundle;

import cn.jpush.im.android.api.JMessageClient;

import com.obderel.flteacher.activity.BaseFrament;

/**
 * Base of the JMessage fragments: a BaseFrament that receives JMessage's events (its
 * onEvent/onEventMainThread methods) while it exists.
 */
public class IMBaseFragment extends BaseFrament {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JMessageClient.registerEventReceiver(this);
	}

	@Override
	public void onDestroy() {
		JMessageClient.unRegisterEventReceiver(this);
		super.onDestroy();
	}
}
