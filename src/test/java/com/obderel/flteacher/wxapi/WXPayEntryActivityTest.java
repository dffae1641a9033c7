package com.obderel.flteacher.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.find.activity.FindActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat answers a payment by starting WXPayEntryActivity; the result reaches the Find tab's web
 * page, which started the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	private ActivityController<FindActivity> findController;
	private FindActivity find;
	private WebView web;

	@Before
	public void openFindWithAnOrder() {
		findController = Robolectric.buildActivity(FindActivity.class).setup();
		find = findController.get();
		ShadowLooper.idleMainLooper();
		web = (WebView) find.findViewById(R.id.web_view);
		BaseActivity.JavaScriptInterface page = (BaseActivity.JavaScriptInterface) shadowOf(web)
				.getJavascriptInterface("yjAndroid");
		page.startWeiXinPay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\","
				+ "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\",\"resultUrl\":\"http://127.0.0.1/pay/result\","
				+ "\"orderId\":\"42\"}");
		ShadowLooper.idleMainLooper();
	}

	@After
	public void closeFind() {
		findController.pause().stop().destroy();
	}

	private static WXPayEntryActivity weChatAnswers(int errCode) {
		Application app = RuntimeEnvironment.getApplication();
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = WXPayEntryActivity.class.getName();
		args.content = "weixin://sendresp?appid=wx1";
		args.bundle = extras;
		assertTrue(MMessageActV2.send(app, args));
		Intent fromWeChat = shadowOf(app).getNextStartedActivity();
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
		ShadowLooper.idleMainLooper();
		return entry;
	}

	@Test
	public void aPaidOrderClosesTheEntryAndOpensTheResultPage() {
		assertTrue(weChatAnswers(0).isFinishing());
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("http://127.0.0.1/pay/result?orderId=42&errCode=0", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aCancelledPaymentOnlySaysSo() {
		assertTrue(weChatAnswers(-2).isFinishing());
		assertEquals("支付取消！", ShadowToast.getTextOfLatestToast());
		assertFalse(String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/pay/result"));
	}
}
