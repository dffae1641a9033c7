/*
 * Shows a server-chosen web page in a WebView and bridges that page to native features. onCreate
 * wires the views, builds the WebView and registers with EventBus, then requests the page URL
 * under request id 0; onEventRunEnd either loads that URL or swaps in a no-data layout whose
 * reload button repeats the request. Page scripts reach FindJavaScriptInterface as "yjAndroid" for
 * user data, dialogs, image viewing, photo upload and WeChat payment. WeChat outcomes arrive later
 * as WeiXinPayEvent and load a result URL, while MyWebViewClient hands Alipay H5 URLs to the
 * Alipay SDK. The isClearHistory flag, set after payments, is consumed in onPageFinished.
 */
package com.obderel.flteacher.find.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.MainActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.WebViewJsBean;
import com.obderel.flteacher.find.bean.WeiXinPayEntity;
import com.obderel.flteacher.find.event.WeiXinPayEvent;
import com.obderel.flteacher.find.response.FindUrlResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.WebViewUtils;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.HttpUtilsHelper;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class FindActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private FrameLayout video_view;
	private View rl_default_title_layout;
	private RelativeLayout rl_default_no_data;
	// Time of the last back press that showed the exit toast; both onBackPressed and the back_tv
	// click read and update it, so a second press within 2000 ms closes the activity.
	private long exitTime;
	private String tag = FindActivity.class.getSimpleName();
	// Set after a payment result or an Alipay return page; onPageFinished clears the WebView
	// history once and resets it, so the next finished page becomes the only history entry.
	private boolean isClearHistory;
	private boolean isIsGoBackOnPageFinish;

	// Last payment parameters parsed in startWeiXinPay. It must outlive the payment call, because
	// onPayResult reads it only when the WeiXinPayEvent arrives; it is null until a payment has
	// been parsed.
	private WeiXinPayEntity weiXinPayEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		findViewById(R.id.back_tv).setVisibility(View.GONE);
		initViews();
		initEvents();
		init();
		// Called last because handling the response touches webView and rl_default_no_data, which
		// initViews and init must set up first.
		getNetData();
	}

	private void getNetData() {
		Map<String, String> map = new HashMap<String, String>();
		// Id 0 is the key that onEventRunEnd and onExceptionEolor switch on; the request sends an
		// empty parameter map.
		pushEvent(0, HttpURL.HTTP_GetDiscoverUrl, map);
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.web_view);
		video_view = (FrameLayout) findViewById(R.id.video_view);
		rl_default_title_layout = findViewById(R.id.rl_default_title_layout);
		rl_default_no_data = (RelativeLayout) findViewById(R.id.rl_default_no_data);
	}

	private void doWeiXinPay(WeiXinPayEntity weiXinPayEntity) {
		Log.i(tag, "app端开启支付doWeiXinPay");
		IWXAPI msgApi = WXAPIFactory.createWXAPI(FindActivity.this, null);
		// Without the WeChat app, an alert is shown and the WebView steps back one history entry
		// when it has one.
		if (!msgApi.isWXAppInstalled()) {
			showAlertDialog();
			if (webView.canGoBack()) {
				webView.goBack();
			}
		} else {
			// The app is registered with the entity's appid before sending the request. The
			// outcome is not returned here; it is handled in onEventMainThread when a
			// WeiXinPayEvent is posted.
			msgApi.registerApp(weiXinPayEntity.getAppid());
			PayReq req = new PayReq();
			req.appId = weiXinPayEntity.getAppid();
			req.partnerId = weiXinPayEntity.getPartnerid();
			req.prepayId = weiXinPayEntity.getPrepayid();
			req.packageValue = weiXinPayEntity.getPackageValue();
			req.nonceStr = weiXinPayEntity.getNoncestr();
			req.timeStamp = weiXinPayEntity.getTimestamp();
			req.sign = weiXinPayEntity.getSign();
			msgApi.sendReq(req);
		}
	}

	private void showAlertDialog() {
		new AlertDialog(FindActivity.this).builder().setCancelable(false).setMsg("请安装微信客户端后再使用微信支付！").setTitle("提示").setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	private boolean invalidateWxPayParameters(WeiXinPayEntity weiXinPayEntity) {
		// Returns true only when the entity is non-null and all seven fields copied into PayReq
		// are non-empty; resultUrl and orderId are not checked here.
		return weiXinPayEntity != null && !TextUtils.isEmpty(weiXinPayEntity.getAppid()) && !TextUtils.isEmpty(weiXinPayEntity.getPartnerid()) && !TextUtils.isEmpty(weiXinPayEntity.getPrepayid()) && !TextUtils.isEmpty(weiXinPayEntity.getPackageValue()) && !TextUtils.isEmpty(weiXinPayEntity.getNoncestr()) && !TextUtils.isEmpty(weiXinPayEntity.getTimestamp()) && !TextUtils.isEmpty(weiXinPayEntity.getSign());
	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onPicturePath(String filePath) {
		// Uploads the picked image with the fixed FileType field, then passes the first returned
		// entry to the page's addPhoto function. For example, a response list of ["a.jpg"] runs
		// javascript:addPhoto('a.jpg'). closeProgress runs on every branch so the progress
		// indicator never stays up.
		super.onPicturePath(filePath);
		showProgress();
		Map<String, String> sMap = new HashMap<String, String>();
		Map<Integer, File> vMap = new HashMap<Integer, File>();
		sMap.put("FileType", "42");
		vMap.put(0, new File(filePath));
		HttpUtilsHelper.UpLoadFile(HttpURL.HTTP_UploadFile_Essay, sMap, vMap, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String infor = responseInfo.result;
				WebViewJsBean bean = gson.fromJson(infor, WebViewJsBean.class);
				// An empty response list counts as an upload failure.
				if (bean != null && bean.getResponse().size() > 0) {
					webView.loadUrl("javascript:addPhoto('" + bean.getResponse().get(0) + "')");
					closeProgress();
				} else {
					closeProgress();
					SysUtil.showLongToast(FindActivity.this, "上传失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", msg + error);
				closeProgress();
				SysUtil.showLongToast(FindActivity.this, "上传失败");
			}
		});
	}

	private void initEvents() {
		findViewById(R.id.but_reload).setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void init() {
		setDefinedTitle(R.string.about_name);
		rl_default_title_layout.setVisibility(View.GONE);
		initWebView();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onEventMainThread(WeiXinPayEvent event) {
		if (event != null) {
			switch (event.getErrorCode()) {
			case -2:
				if (webView.canGoBack()) {
					webView.goBack();
				}
				SysUtil.showShortToast(FindActivity.this, "支付取消！");
				break;
			case -1:
				SysUtil.showShortToast(FindActivity.this, "支付失败！");
				onPayResult(event.getErrorCode());
				isClearHistory = true;
				break;
			case 0:
				SysUtil.showShortToast(FindActivity.this, "支付成功！");
				onPayResult(event.getErrorCode());
				isClearHistory = true;
				break;
			default:
				break;
			}
		}
	}

	private void onPayResult(int errCode) {
		if (weiXinPayEntity != null) {
			webView.loadUrl(weiXinPayEntity.getResultUrl() + "?orderId=" + weiXinPayEntity.getOrderId() + "&errCode=" + errCode);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// EventBus is unregistered first so no payment event reaches the WebView while it is being
		// torn down; the WebView is then blanked, stopped, detached from both clients and
		// destroyed.
		EventBus.getDefault().unregister(this);
		video_view.removeAllViews();
		webView.loadUrl("about:blank");
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.destroy();
		webView = null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initWebView() {
		// setAcceptThirdPartyCookies only exists from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		//如果访问的页面中有Javascript，则webview必须设置支持Javascript
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptEnabled(true);
		// 隐藏密码保存提示框（默认为显示）
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		//避免将网页中的文字无限放大，原因是一些安桌设备设置中有字体大小设置
		int minsize = webSettings.getMinimumFontSize();
		// Raises the minimum font size by 8 over the current value; a reading of 8 becomes 16.
		webSettings.setMinimumFontSize(minsize + 8);
		//禁止WebView访问文件
		webSettings.setAllowFileAccess(false);

		//设置WebView字体显示格式
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setDomStorageEnabled(true);

		// 这个类是用来帮助WebView处理各种通知、请求事件的。
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setVerticalScrollbarOverlay(true);

		// The bridge name must match the name passed to the image listener helper in
		// onPageFinished.
		webView.addJavascriptInterface(new FindJavaScriptInterface(), "yjAndroid");
		//此接口用于监听硬件按键 避免webview无内容时退出
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back goes to the previous web page only when history exists; otherwise it
				// returns false so onBackPressed applies the double-press exit rule.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					((WebView) v).goBack();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Example: with exitTime 0, a press at 10000 ms shows the toast and stores 10000; a press
		// at 11500 (difference 1500) finishes, while one at 12500 would show the toast again.
		if (System.currentTimeMillis() - exitTime > 2000) {
			SysUtil.showShortToast(FindActivity.this, R.string.app_out);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	private boolean checkAliPayInstalled() {
		// Checks whether any activity resolves the alipays scheme; null means no app handles it.
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(getPackageManager());
		return componentName != null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_reload:
			getNetData();
			break;
		case R.id.back_tv:
			// The back_tv button behaves like the back key: web history first, then the
			// double-press exit rule.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if (System.currentTimeMillis() - exitTime > 2000) {
					SysUtil.showShortToast(FindActivity.this, R.string.app_out);
					exitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	/** 监听事件返回数据的接口的回调 功能：做为告诉Activity去实现调用接口返回的数据做什么处理 */
	@Override
	public void onEventRunEnd(int id, String resultString) {
		super.onEventRunEnd(id, resultString);
		switch (id) {
		case 0:
			FindUrlResponse res = ParseUtils.parseJson(resultString, FindUrlResponse.class);
			// Only a non-empty DISCOVERURL shows and loads the WebView. Otherwise the server msg,
			// or a generic failure text, is toasted and the no-data layout replaces the WebView.
			if (res != null && res.getResponse() != null && !TextUtils.isEmpty(res.getResponse().getDISCOVERURL())) {
				rl_default_no_data.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.loadUrl(res.getResponse().getDISCOVERURL());
			} else {
				if (res != null && !TextUtils.isEmpty(res.getMsg())) {
					SysUtil.showShortToast(FindActivity.this, res.getMsg());
				} else {
					SysUtil.showShortToast(FindActivity.this, "数据获取失败！");
				}
				rl_default_no_data.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/** 监听事件运行异常情况的接口的回调 功能：做为告诉Activity去实现运行时异常情况的提示 */
	@Override
	public void onExceptionEolor(int id, String message) {
		super.onExceptionEolor(id, message);
		switch (id) {
		case 0:
			// A failed URL request shows the no-data layout, whose reload button calls getNetData
			// again.
			rl_default_no_data.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// Methods are called from page JavaScript on a thread other than the UI thread, which is why
	// the methods that show dialogs or start payment post their work with runOnUiThread.
	final class FindJavaScriptInterface extends JavaScriptInterface {
		@JavascriptInterface
		@Override
		public String getAndroidUser() {
			// Returns an empty string when there is no user or JSON building fails; "type" is
			// always "1".
			String userInfor = "";
			TeacherBean bean = getUsetIfor();
			if (bean != null) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("id", bean.getFK_USERID());
					jsonObject.put("name", bean.getNAME());
					jsonObject.put("type", "1");
					jsonObject.put("orgid", bean.getORGANIZATIONID());
					jsonObject.put("phone", bean.getPHONE());
					userInfor = jsonObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return userInfor;
		}

		@JavascriptInterface
		@Override
		public void getBottomCloseDialog() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Both dialogs are built on MainActivity.mianactivity rather than on this
					// activity.
					new ActionSheetDialog(MainActivity.mianactivity).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							openPohot(false);
						}
					}).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							initCamera(false);
						}
					}).show();
				}
			});
		}

		@JavascriptInterface
		@Override
		public void getTopCloseDialog(final String title, final String infor) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog alertDialog = new AlertDialog(MainActivity.mianactivity).builder();
					alertDialog.setTitle(title);
					alertDialog.setMsg(infor);
					alertDialog.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					alertDialog.setPositiveButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
					alertDialog.show();
				}
			});
		}

		@JavascriptInterface
		@Override
		public String getDocument() {
			return null;
		}

		@JavascriptInterface
		@Override
		public String getMatter() {
			return null;
		}

		@JavascriptInterface
		@Override
		public void getAlipay(String orderInfo) {
		}

		@JavascriptInterface
		public void openImage(String images, String currentImg) {
			List<String> list = getImages(images);
			if (list != null) {
				int position = getCurrentImagesPosition(list, currentImg);
				toLookBigPicture(list, position, true);
			}
		}

		@JavascriptInterface
		@Override
		public void startWeiXinPay(final String parameters) {
			Log.i(tag, "网页端开启微信支付 parameters=" + parameters);
			// The parsed entity is stored in the shared field on the UI thread, where doWeiXinPay
			// may show a dialog.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(parameters)) {
						weiXinPayEntity = ParseUtils.parse(parameters, WeiXinPayEntity.class);
						if (invalidateWxPayParameters(weiXinPayEntity)) {
							doWeiXinPay(weiXinPayEntity);
						} else {
							SysUtil.showShortToast(FindActivity.this, "微信支付参数错误！");
						}
					} else {
						SysUtil.showShortToast(FindActivity.this, "微信支付参数错误！");
					}
				}
			});
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String urlPath) {
			// Any URL starting with "http" also covers "https". Other schemes return true, so the
			// WebView does not load them.
			if (urlPath.startsWith("http") || urlPath.startsWith("https")) {
				// Reaching the Alipay return page marks the history to be cleared once it
				// finishes.
				if (urlPath.indexOf("wap_aplipay_return.htm") != -1) {
					isClearHistory = true;
				}
				final PayTask task = new PayTask(FindActivity.this);
				// A non-empty order string marks an Alipay H5 payment URL. h5Pay runs on a new
				// thread and any return URL is loaded back on the UI thread. Every http path
				// returns false, so the WebView still loads the original URL.
				final String ex = task.fetchOrderInfoFromH5PayUrl(urlPath);
				if (!TextUtils.isEmpty(ex)) {
					if (checkAliPayInstalled()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								final H5PayResultModel result = task.h5Pay(ex, true);
								if (!TextUtils.isEmpty(result.getReturnUrl())) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											view.loadUrl(result.getReturnUrl());
											isClearHistory = true;
										}
									});
								}
							}
						}).start();
					} else {
						return false;
					}
				}
				return false;
			} else {
				return true;
			}
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
			// Each history update decides whether the native title bar is shown, using
			// WebViewUtils.isShowNativeTitle on the new URL.
			controlNativeTitle(url);
		}

		private void controlNativeTitle(String url) {
			boolean isShowTitle = WebViewUtils.isShowNativeTitle(url);
			if (isShowTitle) {
				rl_default_title_layout.setVisibility(View.VISIBLE);
			} else {
				rl_default_title_layout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page, passing the bridge name and the openImage method
			// name so the page's images can open the native viewer.
			WebViewUtils.addImgTagLookBigPictureListener(webView, "yjAndroid", "openImage");
			if (isClearHistory) {
				webView.clearHistory();
				isClearHistory = false;
			}
			if (isIsGoBackOnPageFinish) {
				if (view.canGoBack()) {
					view.goBack();
					isIsGoBackOnPageFinish = false;
				}
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Pages with invalid certificates are not loaded
			super.onReceivedSslError(view, handler, error);
		}
	}

	// Non-null while a full-screen video view is shown; the callback is kept so it can be told
	// when that view is hidden.
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	private class MyWebChromeClient extends WebChromeClient {
		// 当WebView中的网页有弹出消息框时，会调用此方法
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// The message is shown as a toast and confirmed at once so the page script continues;
			// returning true stops the WebView from showing its own dialog.
			if (!TextUtils.isEmpty(message)) {
				SysUtil.showShortToast(FindActivity.this, message);
			}
			result.confirm();
			return true;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			// A second custom view while one is already shown is dismissed at once.
			if (xCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				// Enters full screen: switches to landscape and shows the video container holding
				// the page's view.
				MainActivity.mianactivity.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				video_view.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				video_view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// Reverses onShowCustomView, restoring portrait and removing the view before notifying
			// the stored callback.
			if (xCustomView != null) {
				MainActivity.mianactivity.setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				xCustomView.setVisibility(View.GONE);
				video_view.removeView(xCustomView);
				xCustomView = null;
				video_view.setVisibility(View.GONE);
				xCustomViewCallback.onCustomViewHidden();
				webView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public View getVideoLoadingProgressView() {
			return super.getVideoLoadingProgressView();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The page's title becomes the activity title.
			FindActivity.this.setTitle(title);
		}
	}

	private int getCurrentImagesPosition(List<String> list, String currentImg) {
		// Returns the index of the first exact match, or 0 when there is none or currentImg is
		// empty. Example: ["a","b"] with "c" gives 0.
		if (list != null && !TextUtils.isEmpty(currentImg)) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(currentImg)) {
					return i;
				}
			}
		}
		return 0;
	}

	private List<String> getImages(String images) {
		List<String> imageList = null;
		// Returns null for an empty input. split drops trailing empty strings, so "a,b," yields
		// ["a","b"]. Arrays.asList returns a fixed-size list.
		if (!TextUtils.isEmpty(images)) {
			String[] strs = images.split(",");
			if (strs != null) {
				imageList = Arrays.asList(strs);
			}
		}
		return imageList;
	}
}
