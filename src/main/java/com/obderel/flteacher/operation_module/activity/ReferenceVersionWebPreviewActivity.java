/*
 * Shows the answer analysis for one exercise in a WebView by loading a bundled HTML page and
 * passing host, session key, app name and exercise ID in the URL fragment. launch puts the
 * exercise ID and title into the intent; onCreate reads them, binds the WebView, sets the title
 * and back listener, configures the WebView and loads the page. Back-key presses step back through
 * the WebView history before they reach the activity.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FacilityLoginBean;
import com.obderel.flteacher.utils.SysUtil;

public class ReferenceVersionWebPreviewActivity extends BaseActivity {

	/**
	 * 启动ReferenceVersionWebPreviewActivity
	 * 
	 * @param activity
	 *            启动上下文
	 * @param exerciseId
	 *            试题ID
	 * @param title
	 *            标题
	 */
	public static void launch(Activity activity, String exerciseId, String title) {
		Intent intent = new Intent(activity, ReferenceVersionWebPreviewActivity.class);
		intent.putExtra("exerciseId", exerciseId);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	private String exerciseId;// 试题ID
	private String title;// 标题
	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refrece_version_web_view);
		getIntentData();
		initViews();
		init();
	}

	/**
	 * With no intent, a toast is shown and the activity finishes; missing extras simply leave the
	 * fields null.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			exerciseId = intent.getStringExtra("exerciseId");
			title = intent.getStringExtra("title");
		} else {
			SysUtil.showShortToast(this, "初始化失败！");
			finish();
		}
	}

	private void initViews() {
		web_view = (WebView) findViewById(R.id.web_view);
	}

	private void init() {
		setDefinedTitle(title);
		setBackListener();
		initWebView();
		loadData();
	}

	/**
	 * The URL is built only when getSSK returns login data. Its parameters follow '#', in the
	 * fragment of the local asset URL.
	 */
	private void loadData() {
		String url = "";
		FacilityLoginBean facilityLoginBean = getSSK();
		if (facilityLoginBean != null) {
			String host = getWMClassRommUrl();
			url = "file:///android_asset/exercise/analysis.html" + "#host=" + host + "&ssk="
					+ facilityLoginBean.getSsk() + "&app=phone.yj_ketang&exerciseId=" + exerciseId;
		}
		web_view.loadUrl(url);
	}

	private void initWebView() {
		WebSettings webSettings = web_view.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);// 设置内置的缩放控件
		// 开启JavaScript支持
		webSettings.setJavaScriptEnabled(true);
		// 返回键优先在WebView内部后退
		web_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean isBack = false;

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (web_view.canGoBack()) {
							web_view.goBack();
							isBack = true;
						}
					}
				}
				return isBack;

			}
		});

	}

	@Override
	protected void onDestroy() {
		// After the base teardown the WebView stops loading, drops its child views and is
		// destroyed, and the field is cleared.
		super.onDestroy();
		web_view.stopLoading();
		web_view.removeAllViews();
		// 释放WebView页面
		web_view.destroy();
		web_view = null;
	}
}
