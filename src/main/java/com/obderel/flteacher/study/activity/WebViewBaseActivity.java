/*
 * Hosts one web page for subclasses that supply the address and title through getUrl and
 * getDefaultTitle. onCreate sets up the title bar buttons, then either closes at once with a toast
 * when the address is empty or configures the WebView and loads it. MyWebViewClient keeps http(s)
 * navigation inside the view and drives the loading bar. MyWebChromeClient reports progress and
 * turns page alerts into toasts. After each page finishes, a script hook routes image clicks to
 * JavascriptInterface.openImage, which opens the picture viewer. The back key steps through web
 * history before leaving.
 */
package com.obderel.flteacher.study.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.WebViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 网页界面的公共部分：返回键先在网页内后退，“关闭”直接关闭界面；网页中的图片点击后看大图，
 * 网页中的下载链接（如安装包）交给系统浏览器下载
 */
public abstract class WebViewBaseActivity extends BaseActivity implements View.OnClickListener {

	private WebView		webView;
	private ProgressBar	pb_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study2_activity_web_view);
		webView = (WebView) findViewById(R.id.web_view);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		Button btn_function = (Button) findViewById(R.id.btn_function);
		// The function button becomes a close button that finishes the screen regardless of web
		// history.
		btn_function.setText("关闭");
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
		String url = getUrl();
		if (TextUtils.isEmpty(url)) {
			SysUtil.showShortToast(this, "网页地址为空！");
			// Returns before initWebView. webView has already been found, so onDestroy still stops
			// and destroys it.
			finish();
			return;
		}
		setDefinedTitle(getDefaultTitle());
		initWebView();
		webView.loadUrl(url);
	}

	/**
	 * 要打开的网址（由启动时的参数给出）
	 */
	protected abstract String getUrl();

	/**
	 * 标题栏显示的标题
	 */
	protected abstract String getDefaultTitle();

	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持JS
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// WebViewUtils in onPageFinished uses the same name, imagelistner; the two strings must
		// stay equal for the image click hook to reach openImage.
		webView.addJavascriptInterface(new JavascriptInterface(), "imagelistner");
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				try {
					// Downloads are not fetched here; they go to whatever app can view the URL.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					SysUtil.showShortToast(WebViewBaseActivity.this, "没有可以下载文件的浏览器！");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			onBackPressed();
			break;
		case R.id.btn_function:
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Goes back in web history first; only when there is no history left does the activity
		// close.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroy();
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 只在本界面打开http(s)网页；tel:、mailto:等交给系统
			if (url.startsWith("http://") || url.startsWith("https://")) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					SysUtil.showShortToast(WebViewBaseActivity.this, "无法打开该链接！");
				}
			}
			// Returning true marks every URL as handled here, including the http(s) ones this
			// client reloads itself.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pb_loading.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pb_loading.setVisibility(View.GONE);
			// Runs after every page load, because each new page brings fresh img tags that need
			// the click hook.
			WebViewUtils.addImgTagLookBigPictureListener(webView, "imagelistner", "openImage");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			SysUtil.showShortToast(WebViewBaseActivity.this, "加载错误!");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Pages with certificate errors are cancelled rather than loaded.
			handler.cancel();
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			pb_loading.setProgress(newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			if (!TextUtils.isEmpty(message)) {
				SysUtil.showShortToast(WebViewBaseActivity.this, message);
			}
			// confirm lets the page's alert call return; returning true suppresses the default
			// dialog.
			result.confirm();
			return true;
		}
	}

	private class JavascriptInterface {

		/**
		 * 打开图片处理
		 *
		 * @param imgs ：网页中全部图片的地址，逗号分隔
		 * @param img ：被点击的图片地址
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String imgs, String img) {
			if (TextUtils.isEmpty(imgs)) {
				return;
			}
			// Example: imgs "a.jpg,b.jpg,c.jpg" with img "b.jpg" gives position 1; an img not in
			// the list gives indexOf -1, which max turns into 0.
			final List<String> images = new ArrayList<String>(Arrays.asList(imgs.split(",")));
			final int position = Math.max(images.indexOf(img), 0);
			// JS回调不在主线程
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					toLookBigPicture(images, position, true);
				}
			});
		}
	}
}
