/*
 * Confirms a desktop sign-in from a scanned QR code. onCreate reads the code from the "result"
 * extra and disables the login button if the code is empty. Tapping login posts the signed-in
 * user's id and that code to HTTP_CAS_LOGIN. The button stays disabled while the request runs. A
 * reply shows the server message or a default and closes with RESULT_OK, while a failure only
 * re-enables the button so the user can try again.
 */
package com.obderel.flteacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.RCodeLoginBean;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Overview:扫码登录：确认用本帐号登录电脑端（网页上显示的登录二维码）</p>
 * <p>扫描由扫码设备完成，扫到的二维码内容通过extra "result"传入；确认后提交给HTTP_CAS_LOGIN</p>
 */
public class GetRCodeForLoginActivity extends BaseActivity implements View.OnClickListener {
	public static final String RESULT_KEY = "result";
	/**
	 * Request code that onEventRunEnd and onExceptionEolor match so they react only to the sign-in
	 * reply.
	 */
	private static final int NET_REQUEST_CAS_LOGIN = 1;
	private String qrCode;
	private Button butLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core1_activity_get_rcode_for_login);
		intiTilet("扫码登录", "", 0, this);
		qrCode = getIntent().getStringExtra(RESULT_KEY);
		TextView tvTip = (TextView) findViewById(R.id.tv_tip);
		butLogin = (Button) findViewById(R.id.btn_login);
		butLogin.setOnClickListener(this);
		findViewById(R.id.cancel_bt).setOnClickListener(this);
		if (TextUtils.isEmpty(qrCode)) {
			tvTip.setText("未识别到登录二维码，请重新扫描");
			butLogin.setEnabled(false);
		} else {
			tvTip.setText("即将在电脑上登录，请确认是本人操作");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
		case R.id.cancel_bt:
			finish();
			break;
		case R.id.btn_login:
			confirmLogin();
			break;
		default:
			break;
		}
	}

	private void confirmLogin() {
		// With no signed-in user there is no UserID to send, so nothing is posted and the button
		// stays enabled.
		if (beanBase == null) {
			SysUtil.showShortToast(this, "请先登录");
			return;
		}
		// Disabled first so repeated taps cannot post the same code twice; only the failure
		// callback turns it back on.
		butLogin.setEnabled(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserID", beanBase.getFK_USERID());
		map.put("UserType", "1");
		map.put("QRCode", qrCode);
		pushEvent(NET_REQUEST_CAS_LOGIN, true, HttpURL.HTTP_CAS_LOGIN, map);
	}

	@Override
	public void onEventRunEnd(int Code, String val) {
		super.onEventRunEnd(Code, val);
		if (Code == NET_REQUEST_CAS_LOGIN) {
			RCodeLoginBean bean = ParseUtils.parse(val, RCodeLoginBean.class);
			// Falls back to the default text when the reply does not parse or carries no msg.
			String msg = bean != null && !TextUtils.isEmpty(bean.getMsg()) ? bean.getMsg() : "登录成功";
			SysUtil.showShortToast(this, msg);
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onExceptionEolor(int Code, String val) {
		super.onExceptionEolor(Code, val);
		if (Code == NET_REQUEST_CAS_LOGIN) {
			butLogin.setEnabled(true);
		}
	}
}
