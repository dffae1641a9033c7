/*
 * Creates the WeChat API with the app id, then has handleIntent read the launching intent and call
 * back onReq or onResp. onResp posts the result code of a payment response on EventBus and then
 * closes the activity in every case. An intent that handleIntent cannot read closes the activity
 * at once.
 */
package com.obderel.flteacher.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obderel.flteacher.find.event.WeiXinPayEvent;
import com.obderel.flteacher.wxapi.constants.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页（微信要求的固定类名），把支付结果码通过EventBus交给发起支付的FindActivity后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		// A false return means no callback will come, so the activity closes itself right away.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so getIntent() returns this latest one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * errCode：0 成功，-1 失败，-2 用户取消
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are posted. Any other response type just closes the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			EventBus.getDefault().post(new WeiXinPayEvent(resp.errCode));
		}
		finish();
	}
}
