/*
 * Changes the logged-in teacher's password. doModifyPassword validates the three fields in order,
 * checks the old password against the cached user bean, and sends MD5 hashes of the old and new
 * passwords through pushEvent with action id 0. On a code 200 reply, onEventRunEnd stores the new
 * password in the cached bean and blanks the remembered account password. It then finishes every
 * activity tracked in TeacherApplication.mList and opens the login screen.
 */
package com.obderel.flteacher.personal_center.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.LoginActivity;
import com.obderel.flteacher.activity.bean.AccountBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.utils.EditTextInputPasswordListener;
import com.obderel.flteacher.utils.MD5Utils;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class PasswdSetActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	private TextView tvBack;
	private Button sureBtn;
	private TeacherBean userInfo;
	private String newPass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwd_set);
		findView();
		setListener();
		init();
	}

	private void setListener() {
		sureBtn.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		// Each field gets its own EditTextInputPasswordListener, bound to that field.
		oldPassword.addTextChangedListener(new EditTextInputPasswordListener(
				this, oldPassword));
		newPassword.addTextChangedListener(new EditTextInputPasswordListener(
				this, newPassword));
		confirmPassword.addTextChangedListener(new EditTextInputPasswordListener(
				this, confirmPassword));
	}

	private void init() {
		setDefinedTitle("修改密码");
		sureBtn.setText("完成");
		sureBtn.setVisibility(View.VISIBLE);
	}

	private void findView() {
		// context is this activity itself and is used for the validation toasts.
		context = this;
		oldPassword = (EditText) findViewById(R.id.et_oldpasswd);
		newPassword = (EditText) findViewById(R.id.et_newpasswd);
		confirmPassword = (EditText) findViewById(R.id.et_confirmpasswd);
		tvBack = (TextView) findViewById(R.id.back_tv);
		sureBtn = (Button) findViewById(R.id.btn_function);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.btn_function:
			doModifyPassword();
			break;
		default:
			break;
		}
	}

	private void doModifyPassword() {
		userInfo=getUsetIfor();
		if(userInfo==null){
			SysUtil.showShortToast(this, "修改失败");
			return;
		}
		String oldPass = oldPassword.getText().toString();
		// newPass is kept in a field because onEventRunEnd needs it to update the cached bean
		// after the reply arrives.
		newPass = newPassword.getText().toString();
		String confirmPass = confirmPassword.getText().toString();
		if (TextUtils.isEmpty(oldPass)) {
			SysUtil.showShortToast(context, "请输入原密码！");
			return;
		}
		if (TextUtils.isEmpty(newPass)) {
			SysUtil.showShortToast(context, "请输入新密码！");
			return;
		}
		// SysUtil.isLetterDigit checks the format of the new password. The confirmation gets only
		// a trimmed length check of at least 12, and it must then equal the new password exactly.
		if (!SysUtil.isLetterDigit(newPass)) {
			SysUtil.showShortToast(context,
					"密码必须在12~20位字符，包含数字、字母或特殊符号");
			return;
		}
		if (TextUtils.isEmpty(confirmPass)) {
			SysUtil.showShortToast(context, "请再次输入密码！");
			return;
		}
		if (confirmPass.trim().length() < 12) {
			SysUtil.showShortToast(context,
					"密码必须在12~20位字符，包含数字、字母或特殊符号");
			return;
		}
		if (!newPass.equals(confirmPass)) {
			SysUtil.showShortToast(context, "两次输入的新密码不一致！");
			return;
		}
		// The old password is compared as plain text with the value cached in the bean, so a
		// mismatch stops the change before any request is sent.
		if (!userInfo.getPASSWROD().equals(oldPass)) {
			SysUtil.showShortToast(context, "原密码输入错误！");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Both passwords are sent as upper-case MD5 hex, not as the typed text.
		map.put("OldPassword", MD5Utils.getMD5(oldPass).toUpperCase());
		map.put("NewPassword", MD5Utils.getMD5(newPass).toUpperCase());
		pushEvent(0, HttpURL.HTTP_modifyPassword, map);
	}

	@Override
	public void onEventRunEnd(int action, String result) {
		super.onEventRunEnd(action, result);
		switch (action) {
		case 0:
			SimpleResponse response=(SimpleResponse) ParseUtils.parseJson(result, SimpleResponse.class);
			if(response!=null&&!TextUtils.isEmpty(response.getCode())&&response.getCode().equals("200")){
				SysUtil.showShortToast(this, "修改成功！");
				// finish only marks the activity to close, so the rest of this block still runs.
				finish();
				userInfo.setPASSWROD(newPass);
				Gson gson=new Gson();
				String json=gson.toJson(userInfo);
				PreferencesService.setSetting_Str(this, "USER_TEACHER", json);
				AccountBean userAccount=getUserAccount();
				if(userAccount!=null){
					// The saved account keeps its other fields, but its password becomes an empty
					// string.
					userAccount.setPasswd("");
					PreferencesService.setSetting_Str(this, "USER_ACCOUNT_TEA", gson.toJson(userAccount));
				}
				if (TeacherApplication.mList != null) {
					// Every tracked activity is finished, so no tracked screen remains open when
					// the login screen starts.
					for (int i = 0; i < TeacherApplication.mList.size(); i++) {
						Activity activity = TeacherApplication.mList.get(i);
						if (activity != null) {
							activity.finish();
						}
					}
				}
				LoginActivity.launch(this);
			}else{
				SysUtil.showShortToast(this, "修改失败！");
			}
			break;

		default:
			break;
		}
	}
	private void goBack() {
		// When TeacherApplication.updatePWD is "1", the login screen is launched before this
		// screen closes. Otherwise the screen just finishes.
		if ("1".equals(TeacherApplication.updatePWD)) {
			LoginActivity.launch(this);
			this.finish();
		}
		finish();
	}
}
