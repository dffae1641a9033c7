package com.obderel.flteacher.jgim.listener;

import cn.jpush.im.api.BasicCallback;

/**
 * JMessage BasicCallback split into success (code 0) and failure (any other code, with the
 * SDK's message).
 */
public abstract class IMBasicCallback extends BasicCallback {

	@Override
	public void gotResult(int responseCode, String responseMessage) {
		if (responseCode == 0) {
			onIMSuccess();
		} else {
			onIMError(responseMessage);
		}
	}

	public abstract void onIMSuccess();

	public abstract void onIMError(String result);

}
