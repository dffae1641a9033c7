/*
 * Opens a menu item's web address in the shared web screen. The whole serializable menu bean
 * travels in the intent, and its APP_URL and APPNAME are read back for the address and the title.
 */
package com.obderel.flteacher.study.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obderel.flteacher.study.bean.MainMenuBean;

/**
 * 帮助与反馈等H5模块（APPCODE 30）：打开菜单的APP_URL，标题为菜单的应用名
 */
public class WebViewForHelpActivity extends WebViewBaseActivity {

	private static final String KEY_MENU = "mainMenuBean";

	public static void launch(Activity activity, MainMenuBean menu) {
		Intent intent = new Intent(activity, WebViewForHelpActivity.class);
		intent.putExtra(KEY_MENU, menu);
		activity.startActivity(intent);
	}

	private MainMenuBean getMenu() {
		return (MainMenuBean) getIntent().getSerializableExtra(KEY_MENU);
	}

	@Override
	protected String getUrl() {
		MainMenuBean menu = getMenu();
		// A missing bean yields null, so the base class shows its empty-address toast and closes.
		return menu == null ? null : menu.getAPP_URL();
	}

	@Override
	protected String getDefaultTitle() {
		MainMenuBean menu = getMenu();
		// Falls back to the fixed title when the menu has no name.
		if (menu != null && !TextUtils.isEmpty(menu.getAPPNAME())) {
			return menu.getAPPNAME();
		}
		return "帮助与反馈";
	}
}
