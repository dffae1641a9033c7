/*
 * Account management screen that opens the password-change screen and a password check that leads
 * to the phone-number change. Exit asks for confirmation. On confirm it logs out of instant
 * messaging, stops push, removes the stored user and token settings, launches login, and finishes
 * every activity tracked in the application's list.
 */
package com.obderel.flteacher.personal_center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.LoginActivity;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.view.dialog.AlertDialog;

/**
 * 账号管理
 * 
 */
public class AccountManageActivity extends BaseActivity implements View.OnClickListener {

	private TextView	title_centre_tv;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage);
		initViews();
	}

	private void initViews() {
		title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
		findViewById(R.id.back_tv).setOnClickListener(this);
		findViewById(R.id.ll_modify_password).setOnClickListener(this);
		findViewById(R.id.ll_change_phone_number).setOnClickListener(this);
		findViewById(R.id.tv_exit_account).setOnClickListener(this);
		title_centre_tv.setText("账号管理");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.ll_modify_password:
			//到设置密码的界面
			openActivity(PasswdSetActivity.class);
			break;
		case R.id.ll_change_phone_number:
			//到输入密码的界面,然后 到修改手机号的界面
			Intent intent3 = new Intent(this, CheckPasswordForBoundPhoneActivity.class);
			startActivity(intent3);
			break;
		case R.id.tv_exit_account:
			//退出当前账号
			exitAccount();
			break;
		default:
			break;
		}
	}

	private void exitAccount() {
		// The dialog cannot be cancelled, so the user must press confirm or cancel.
		new AlertDialog(this).builder().setCancelable(false).setTitle("温馨提示").setMsg("\n你确定要退出吗？\n").setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// IM logout and push stop run before the stored login data is removed.
				IMManager.getInstance().logout();
				JPushInterface.stopPush(getApplicationContext());
				// 清除登录信息
				PreferencesService.removeSetting(AccountManageActivity.this, "USER_TEACHER");
				PreferencesService.removeSetting(AccountManageActivity.this, "teacher_user_token");
				PreferencesService.removeSetting(AccountManageActivity.this, "teacher_user_token_refresh");
				PreferencesService.removeSetting(AccountManageActivity.this, "KEY_LOGIN_FACILITY");
				// Login is launched before the tracked activities are finished, so a screen is
				// already being started when the others close.
				LoginActivity.launch(AccountManageActivity.this);
				for (int i = 0; i < TeacherApplication.mList.size(); i++) {
					Activity activity = TeacherApplication.mList.get(i);
					// Null entries in the tracked list are skipped.
					if (activity != null) {
						activity.finish();
					}
				}
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			// Cancel has no action of its own, so the account stays logged in.
			@Override
			public void onClick(View v) {

			}
		}).show();
	}
}
