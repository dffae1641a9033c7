/*
 * Drives the find tab, whose web view loads the server's portal page and exposes a JavaScript
 * bridge registered as yjAndroid. Before each test the tab is opened for the logged-in teacher and
 * the bridge object is captured. The tests then call bridge methods directly, as the page would,
 * and use Robolectric shadows to check dialogs, activity results and the web view's last loaded
 * URL, which is where the app's answers to the page show up.
 */
package com.obderel.flteacher.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.MainActivity;
import com.obderel.flteacher.activity.MainActivityTest;
import com.obderel.flteacher.find.activity.FindActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The find tab: the server's portal page in the web view, the page's calls into the app's bridge
 * (yjAndroid) made as the web view makes them, and an Alipay payment that the page starts.
 */
@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {

	private FindActivity find;
	private WebView web;
	/**
	 * This is the bridge instance registered on the web view, so calls on it reach the same object
	 * the page's script would reach.
	 */
	private BaseActivity.JavaScriptInterface page;

	/** zhanglaoshi's find tab once the portal is loaded; the bridge the page calls. */
	@Before
	public void openThePortal() throws Exception {
		School.server();
		School.loggedIn("1001", MainActivityTest.ZHANGLAOSHI);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		find = School.openTab(main, R.id.radio_button3, FindActivity.class);
		web = (WebView) find.findViewById(R.id.web_view);
		// The web view is shown only once the portal has loaded, so the bridge lookup waits for
		// that.
		School.waitFor(() -> web.isShown());
		page = (BaseActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("yjAndroid");
	}

	@Test
	public void thePortalKnowsTheTeacherShowsItsDialogAndGetsAPickedPhotoBack() throws Exception {
		assertEquals(School.host() + "/web/find", shadowOf(web).getLastLoadedUrl());
		// The shadow web view does not render pages, so the portal's content is checked by
		// fetching the same URL directly.
		assertTrue(School.fetch(shadowOf(web).getLastLoadedUrl(), null).contains("暑期教师研修课程 ¥99.00"));
		// getAndroidUser returns the stored teacher as a JSON string. The id and name come from
		// the login done before the test.
		JSONObject user = new JSONObject(page.getAndroidUser());
		assertEquals("1001", user.getString("id"));
		assertEquals("张伟", user.getString("name"));

		page.getTopCloseDialog("关于发现", "学校的服务与活动");
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("关于发现", ((TextView) about.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("学校的服务与活动", ((TextView) about.findViewById(R.id.txt_msg)).getText().toString());

		page.getBottomCloseDialog();
		// The bottom sheet's choices are children of one layout: child 0 is the album and child 1
		// is the camera.
		LinearLayout sheet = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.core2_sheet_content);
		assertEquals("拍照", ((TextView) sheet.getChildAt(1)).getText().toString());
		assertEquals("相册", ((TextView) sheet.getChildAt(0)).getText().toString());
		// Choosing the album starts a pick activity for a result. The test answers it with a
		// temporary file's URI, as a gallery would.
		sheet.getChildAt(0).performClick();
		ShadowActivity.IntentForResult album = shadowOf(find).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), "a photo of the class".getBytes(StandardCharsets.UTF_8));
		shadowOf(find).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// The app uploads the picked file and gives its address back to the page by loading a
		// javascript:addPhoto('...') URL. This happens asynchronously, so the test polls for it.
		School.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:addPhoto('"));
		// Strips the call wrapper and keeps only the address passed to addPhoto.
		String url = shadowOf(web).getLastLoadedUrl().replaceAll("javascript:addPhoto\\('(.*)'\\)", "$1");
		assertTrue(url.startsWith(School.host() + "/files/"));
		// The uploaded file's content equals what was written to the temporary file, so the bytes
		// arrived unchanged.
		assertEquals("a photo of the class", School.fetch(url, null));
	}

	@Test
	public void thePagesDialogsShowWhenTheWebViewCallsFromItsOwnThread() throws Exception {
		// Makes the bridge calls from a worker thread instead of the main thread. get() blocks
		// until both calls have returned.
		Executors.newSingleThreadExecutor().submit(new Runnable() {
			public void run() {
				page.getTopCloseDialog("关于发现", "学校的服务与活动");
				page.getBottomCloseDialog();
			}
		}).get();
		// Both dialogs have to reach the main thread to be shown. The wait ends once the newest
		// dialog is the bottom sheet.
		School.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.core2_sheet_content) != null);
		// The top dialog was opened first, so it is the second-to-last of the shown dialogs.
		Dialog about = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
		assertEquals("关于发现", ((TextView) about.findViewById(R.id.txt_title)).getText().toString());
	}

	@Test
	public void anAlipayOrderGoesToTheAlipayAppAndBackToItsUnpaidResult() throws Exception {
		// the Alipay app is on the phone: it opens alipays:// addresses
		ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Launcher");
		// Registers an activity that handles ACTION_VIEW for the alipays scheme, so the app finds
		// a handler when it looks for one.
		IntentFilter scheme = new IntentFilter(Intent.ACTION_VIEW);
		scheme.addCategory(Intent.CATEGORY_DEFAULT);
		scheme.addDataScheme("alipays");
		ShadowPackageManager phone = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		phone.addActivityIfNotPresent(alipay);
		phone.addIntentFilterForActivity(alipay, scheme);
		// Creates an order on the server for teacher 1001 and one service. The response carries
		// the pay address and the order id.
		JSONObject order = new JSONObject(School.fetch(School.host() + "/web/find/order", "userId=1001&serviceId=16202"))
				.getJSONObject("response");

		// the page goes to the pay address
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, order.getString("alipayUrl"));
		// Once the pay address has gone to the Alipay handler, the web view is expected to load
		// the result page for that order id.
		String back = School.host() + "/web/find/result?orderId=" + order.getString("orderId");
		School.waitFor(() -> back.equals(shadowOf(web).getLastLoadedUrl()));
		String result = School.fetch(back, null);
		// The order is never paid, so the result page names the service and reports it unpaid. The
		// page text is the assertion message if the check fails.
		assertTrue(result, result.contains("班级相册扩容（1年）") && result.contains("支付状态：未支付"));
	}
}
