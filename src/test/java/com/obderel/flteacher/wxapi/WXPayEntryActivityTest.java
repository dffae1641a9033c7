/*
 * Opens FindActivity, waits for its WebView, and calls the page's yjAndroid JavaScript interface
 * with an order fetched from the test server. It then plays back WeChat's payment answer through
 * the OpenSDK's MMessageActV2 into WXPayEntryActivity. Every test starts from that order request,
 * which ends in a dialog because WeChat is not installed. The tests check the toast for each
 * answer code and whether the WebView then loads the order's result page. Removing the order's
 * sign must make the page call fail with an error toast.
 */
package com.obderel.flteacher.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.MainActivityTest;
import com.obderel.flteacher.find.activity.FindActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A WeChat payment in the Find tab: the page's order from the server goes to WeChat through the
 * OpenSDK, and WeChat's answer (WXPayEntryActivity) leads the page to the order's result.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	private ActivityController<FindActivity> findController;
	private FindActivity find;
	private WebView web;
	private BaseActivity.JavaScriptInterface page;
	private JSONObject order;

	@Before
	public void openFindAndOrder() throws Exception {
		School.server();
		School.loggedIn("1001", MainActivityTest.ZHANGLAOSHI);
		findController = Robolectric.buildActivity(FindActivity.class).setup();
		find = findController.get();
		web = (WebView) find.findViewById(R.id.web_view);
		School.waitFor(() -> web.isShown());
		// The page interface is the object registered on the WebView under "yjAndroid", so calling
		// it here acts like the portal's script.
		page = (BaseActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("yjAndroid");
		// what the portal page asks the server for when the teacher buys a service by WeChat
		order = new JSONObject(School.fetch(School.host() + "/web/find/order", "userId=1001&serviceId=16201"))
				.getJSONObject("response");
		page.startWeiXinPay(order.toString());
		ShadowLooper.idleMainLooper();
	}

	@After
	public void closeFind() {
		findController.pause().stop().destroy();
	}

	/**
	 * Builds a PayResp with the given errCode and packs it into a Bundle. MMessageActV2 then sends
	 * it to WXPayEntryActivity the way the OpenSDK delivers a response. The recorded Intent is run
	 * as a real activity, and the main looper is drained so that its handling completes.
	 */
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
		args.content = "weixin://sendresp?appid=wx16f1nd0000000001";
		args.bundle = extras;
		// send returns true once the Intent was issued, which Robolectric records instead of
		// starting.
		assertTrue(MMessageActV2.send(app, args));
		Intent fromWeChat = shadowOf(app).getNextStartedActivity();
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
		ShadowLooper.idleMainLooper();
		return entry;
	}

	@Test
	public void theOrderAsksWeChatAndItsAnswerOpensTheUnpaidResult() throws Exception {
		// the OpenSDK answers that WeChat is not on this phone
		assertEquals("请安装微信客户端后再使用微信支付！",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());

		assertTrue(weChatAnswers(-1).isFinishing());
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		// The expected address is the order's resultUrl with orderId and errCode=-1 appended as
		// query parameters.
		String result = order.getString("resultUrl") + "?orderId=" + order.getString("orderId") + "&errCode=-1";
		assertEquals(result, shadowOf(web).getLastLoadedUrl());
		// Fetching that address from the server shows the order as unpaid.
		assertTrue(School.fetch(result, null).contains("支付状态：未支付"));
	}

	@Test
	public void aCancelledPaymentOnlySaysSo() {
		assertTrue(weChatAnswers(-2).isFinishing());
		assertEquals("支付取消！", ShadowToast.getTextOfLatestToast());
		// String.valueOf turns a null last URL into "null", so the check also passes when nothing
		// was loaded.
		assertFalse(String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/web/find/result"));
	}

	@Test
	public void anOrderWithoutItsSignatureIsRefused() throws Exception {
		// Without "sign", the page call fails with the parameter-error toast.
		order.remove("sign");
		page.startWeiXinPay(order.toString());
		assertEquals("微信支付参数错误！", ShadowToast.getTextOfLatestToast());
	}
}
