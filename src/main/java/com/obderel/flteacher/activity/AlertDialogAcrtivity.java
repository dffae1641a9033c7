/*
 * Dialog-styled screen telling the user their account was signed in on another phone, with one
 * button to sign in again and one to leave. Signing in again uses the inherited beanBase and posts
 * an event when the IM login succeeds. Leaving logs out of IM, stops push, clears the stored user
 * and facility settings, opens the login screen and closes all activities through
 * TeacherApplication.
 */
package com.obderel.flteacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.jgim.listener.IMBasicCallback;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.utils.MD5Utils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;

import org.greenrobot.eventbus.EventBus;

public class AlertDialogAcrtivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout lLayout_bg;
	private TextView txt_title, txt_msg;
	private Button btn_neg, btn_pos;
	private ImageView img_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_alertdialog);
		// Touches outside the window don't close it, so the user has to pick one of the two
		// buttons.
		setFinishOnTouchOutside(false);
		inti();
	}

	private void inti() {
		lLayout_bg = (LinearLayout) findViewById(R.id.lLayout_bg);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("");
		txt_msg = (TextView) findViewById(R.id.txt_msg);
		// The message says the account was logged in on another phone; btn_neg is labelled as
		// re-login and btn_pos as exit.
		txt_msg.setText("  您的帐号于另一台手机上登录。 ");
		btn_neg = (Button) findViewById(R.id.btn_neg);
		btn_neg.setText("重新登录");
		btn_pos = (Button) findViewById(R.id.btn_pos);
		btn_pos.setText("退出");
		img_line = (ImageView) findViewById(R.id.img_line);

		btn_neg.setOnClickListener(this);
		btn_pos.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_neg:

			// Without a beanBase no login is tried, but finish() below still runs, so the dialog
			// closes either way.
			if (beanBase != null) {
				String password = MD5Utils.getMD5("aaaaaa").toUpperCase();
				IMManager.getInstance().login(beanBase.getFK_USERID(), password, new IMBasicCallback() {

					@Override
					public void onIMSuccess() {
						SysUtil.showShortToast(AlertDialogAcrtivity.this, "重新登录成功！");
						// An empty string is posted on greenrobot EventBus, reaching subscribers
						// that listen for String events.
						EventBus.getDefault().post("");
					}

					@Override
					public void onIMError(String result) {
						SysUtil.showShortToast(AlertDialogAcrtivity.this, "重新登录失败！");
					}
				});

			}
			finish();
			break;
		case R.id.btn_pos:
			IMManager.getInstance().logout();
			JPushInterface.stopPush(this);

			// Stored settings are removed before the login screen is started and the activities
			// are finished.
			removeData();

			LoginActivity.launch(this);
			TeacherApplication.finishAllActivity();
			break;

		default:
			break;
		}

	}

	private void removeData() {
		PreferencesService.removeSetting(this, "USER_TEACHER");
		PreferencesService.removeSetting(this, "KEY_LOGIN_FACILITY");
	}
}
