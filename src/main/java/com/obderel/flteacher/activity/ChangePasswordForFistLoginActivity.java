/*
 * Drives a first-login screen where a teacher either verifies their phone with an SMS code and
 * sets a new password, or skips that and logs straight into the IM service. Server requests go out
 * through pushEvent with ids 0 (send code), 1 (change password) and 2 (load class roles), and
 * onEventRunEnd routes each response back by that same id. The send-code countdown lives in
 * cutDownMunder and is driven by a Timer. onDestroy saves the countdown's end time and phone
 * number to preferences so that initCutDownInfo can resume it when the screen reopens. The skip
 * path caches the account, the teacher JSON and the roles, and the ImLogin callbacks onSuccess and
 * onError end it.
 */
package com.obderel.flteacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.AccountBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.activity.bean.UserInfoBean;
import com.obderel.flteacher.im.activity.LoginPresenter;
import com.obderel.flteacher.im.interfaces.ImLogin;
import com.obderel.flteacher.im.utils.GroupFriendsInfor;
import com.obderel.flteacher.personal_center.bean.TeacherClassRole;
import com.obderel.flteacher.utils.EditTextInputPasswordListener;
import com.obderel.flteacher.utils.MD5Utils;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePasswordForFistLoginActivity extends BaseActivity implements View.OnClickListener,ImLogin {

	private EditText etPhone;
	private EditText etCheckCode;
	private EditText etPassword;
	private TextView tvTitle;
	private TextView tvSendMessage;
	private CheckBox cbPasswordVisible;
	private EditText et_repassword;
	private TextView tv_skip;
	/**
	 * Read from the intent extra "user_account"; every later step reaches the teacher through
	 * userInfoBean.response.teacher, so the screen cannot work without it.
	 */
	private UserInfoBean userInfoBean;
	// 存学生信息的key
	public final static String STUDENT_ACCOUNT_KEY = "student_account";
	// 倒计时总时间
	private final int totoalCutDownNumber = 60;
	/**
	 * Non-null only while a countdown runs, because the final tick sets it to null; onDestroy uses
	 * that to tell whether a countdown was cut short.
	 */
	private Timer timer;
	// 是否发送过短信验证码
	private boolean isSendCode;
	// 修改后的密码
	private String password;
	/**
	 * Seconds left on the countdown, lowered by one on each tick on the UI thread.
	 */
	private int cutDownMunder;
	// 发送验证码的手机号
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password_for_first_login);
		getintentDatas();
		// getintentDatas calls finish when the bean is missing, but onCreate would carry on;
		// returning here keeps initViews and init from reading a null bean.
		if (null == userInfoBean) {
			return;
		}
		initViews();
		initEvents();
		init();
		initCutDownInfo();
	}

	private void getintentDatas() {
		Intent intent = getIntent();
		if (null != intent) {
			userInfoBean = (UserInfoBean) intent.getSerializableExtra("user_account");
			if (null != userInfoBean) {
				return;
			}
		}
		SysUtil.showShortToast(this, "初始化失败！");
		finish();
	}

	// 检查是否有中断的倒计时
	private void initCutDownInfo() {
		// 检查上次发送短信验证码的倒计时是否完成
		long setting_Long = PreferencesService.getSetting_Long(ChangePasswordForFistLoginActivity.this, "KEY_TEACHER_SEND_MESSAGE_CODE_TIME", 0);
		// Milliseconds until the saved end time; for example, 30500 ms left becomes 30 seconds
		// after the integer division below.
		long time = setting_Long - System.currentTimeMillis();
		phone = PreferencesService.getSetting_Str(ChangePasswordForFistLoginActivity.this, "KEY_TEACHER_SEND_MESSAGE_PHONE", null);
		// Resumes only when time remains and a phone was saved; startCutDown also sets isSendCode,
		// so the user can submit without sending the code again.
		if (time > 0 && !TextUtils.isEmpty(phone)) {
			int cutDownNumber = (int) time / 1000;
			startCutDown(cutDownNumber);
		}
	}

	private void initViews() {
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCheckCode = (EditText) findViewById(R.id.et_check_code);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.back_tv).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.title_centre_tv);
		tvSendMessage = (TextView) findViewById(R.id.tv_send_message);
		cbPasswordVisible = (CheckBox) findViewById(R.id.cb_password_visible);
		et_repassword = (EditText) findViewById(R.id.et_repassword);
		findViewById(R.id.but_register).setOnClickListener(this);
		// 跳过修改密码
		tv_skip = (TextView) findViewById(R.id.tv_skip);
	}

	private void initEvents() {
		tvSendMessage.setOnClickListener(this);
		tv_skip.setOnClickListener(this);
		cbPasswordVisible.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		// 输入框监听
		etPassword.addTextChangedListener(new EditTextInputPasswordListener(this, etPassword));
		et_repassword.addTextChangedListener(new EditTextInputPasswordListener(this, et_repassword));
	}

	private void init() {
		tvTitle.setText("验证你的手机并重置密码");
		// 默认显示手机号
		etPhone.setText(userInfoBean.response.teacher.getPHONE());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.tv_send_message:
			sendMessageCode();
			break;
		case R.id.but_register:
			modifyPassword();
			break;
		// 跳过修改密码
		case R.id.tv_skip:
			skipModifyPassword();
			break;
		}
	}

	// 跳过修改密码
	private void skipModifyPassword() {
		// 显示进度
		showProgress();
		// Blocks repeated taps from starting several logins; onError makes it clickable again.
		tv_skip.setClickable(false);
		// 要清除数据
		clearCacheData(userInfoBean.response.teacher.getACCOUNT());
		saveAccount(userInfoBean.response.teacher.getACCOUNT(), userInfoBean.response.teacher.getPASSWROD());
		// 缓存老师信息
		String json = gson.toJson(userInfoBean.response.teacher);
		PreferencesService.setSetting_Str(this, "USER_TEACHER", json);
		// get teacher grade and class
		loadGradeClass(userInfoBean.response.teacher);
		// 登录IM
		LoginPresenter loginPresenter = new LoginPresenter(this);
		// Passes two fixed numeric values and the teacher's user id to the presenter, then logs in
		// with the same user id and the same fixed password that modifyPassword refuses as a new
		// password.
		loginPresenter.setUser(String.valueOf(36862), String.valueOf(1400164440), String.valueOf(userInfoBean.response.teacher.getFK_USERID()));
		loginPresenter.longin(userInfoBean.response.teacher.getFK_USERID(), "aaaaaa");
	}

	/**
	 * 加载年级班级角色
	 * 
	 * @param teacher
	 */
	private void loadGradeClass(TeacherBean teacher) {

		Map<String, String> event = new HashMap<String, String>();
		event.put("UserID", String.valueOf(teacher.getFK_USERID()));
		pushEvent(2, false, HttpURL.HTTP_TEACHERCLASSROLE, event);// 加載老師年級班級角色

	}

	// 清除慈花数据
	private void clearCacheData(String userName) {
		TeacherBean userIfor = getUsetIfor();
		// Clears the caches when no teacher is cached, or when the cached account is non-empty and
		// differs from this one; with "t01" cached and "t02" logging in they are cleared, and with
		// the same account they are kept.
		if (userIfor == null || (userIfor != null && !ValidateUtil.isEmpty(userIfor.getACCOUNT()) && !userIfor.getACCOUNT().equals(userInfoBean.response.teacher.getACCOUNT()))) {
			// 清除联系人缓存
			PreferencesService.removeSetting(getApplication(), "contacts_data_TEA");
			// 清除年级班级角色缓存
			PreferencesService.removeSetting(getApplication(), "TEACHER_CLASS_ROLE");
		}
	}

	// 保存老师账号密码
	private void saveAccount(String userName, String passwd) {
		AccountBean accountBean = new AccountBean();
		accountBean.setUserName(userName);
		accountBean.setPasswd(passwd);
		PreferencesService.setSetting_Str(ChangePasswordForFistLoginActivity.this, "USER_ACCOUNT_TEA", gson.toJson(accountBean));
	}

	// 验证
	private void modifyPassword() {
		String checkCode = etCheckCode.getText().toString();
		password = etPassword.getText().toString();
		String rePass = et_repassword.getText().toString();
		String rePhone = etPhone.getText().toString();
		if (TextUtils.isEmpty(rePhone)) {
			SysUtil.showShortToast(this, "请输手机号!");
		} else if (!isSendCode) {
			SysUtil.showShortToast(this, "请点击发送短信验证码!");
		} else if (!TextUtils.isEmpty(phone) && !rePhone.equals(phone)) {
			SysUtil.showShortToast(this, "发送验证码成功后请勿修改手机号!");
		} else {
			// 是否发送过短信验证码
			if (!isSendCode) {
				SysUtil.showShortToast(this, "请点击发送短信验证码!");
			}
			// 是否有输入验证吗
			else if (TextUtils.isEmpty(checkCode)) {
				SysUtil.showShortToast(this, "请输入验证码!");
			} else if (TextUtils.isEmpty(password)) {
				SysUtil.showShortToast(this, "请输入密码!");
			} else if (password.trim().length() < 6) {
				SysUtil.showShortToast(this, "密码请保持在6-18位！");
			} else if (password.equals("aaaaaa")) {
				SysUtil.showShortToast(this, "不能和初始密码一致，请重新设置！");
			} else if (TextUtils.isEmpty(rePass)) {
				SysUtil.showShortToast(this, "请输入确认密码!");
			} else if (rePass.trim().length() < 6) {
				SysUtil.showShortToast(this, "密码请保持在6-18位！");
			} else if (!password.equals(rePass)) {
				SysUtil.showShortToast(this, "两次输入的新密码不一致!");
			} else {
				// 修改密码
				Map<String, String> map = new HashMap<String, String>();
				map.put("UserType", "1");
				map.put("UserName", userInfoBean.response.teacher.getACCOUNT());
				map.put("SMS", checkCode);
				// The password goes out as an uppercase MD5 hex digest, together with the account
				// and the SMS code; request id 1 routes the reply to onUnwrapBack.
				map.put("NewPassword", MD5Utils.getMD5(password).toUpperCase());
				pushEvent(1, true, HttpURL.HTTP_FirstUpdate, map);
			}
		}

	}

	// 发送短信验证码
	private void sendMessageCode() {
		// Recorded at send time so that modifyPassword can detect later edits and onDestroy can
		// persist the number.
		phone = etPhone.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		map.put("PhoneNumber", phone);
		map.put("SMSType", "4");
		map.put("UserType", "1");
		// Request id 0; a "200" reply starts the 60-second countdown in onSendCheckCodeBack.
		pushEvent(0, true, HttpURL.HTTP_RequestSMS, map);
	}

	@Override
	public void onEventRunEnd(int iInerfaceID, String sValue) {
		super.onEventRunEnd(iInerfaceID, sValue);
		switch (iInerfaceID) {
		case 0:// 发送验证码
			onSendCheckCodeBack(sValue);
			break;
		case 1:// 修改密码
			onUnwrapBack(sValue);
			break;
		case 2: // 加載老師年級班級角色
			onLoadRoleBack(sValue);
			break;
		}

	}

	// 加載老師年級班級角色
	private void onLoadRoleBack(String sValue) {
		TeacherClassRole teacherClassRole = gson.fromJson(sValue, TeacherClassRole.class);
		boolean hasClass = false;
		if (null != teacherClassRole && 200 == teacherClassRole.code && !ValidateUtil.isEmpty(teacherClassRole.response)) {
			for (TeacherClassRoleInfo teacherClassRoleInfo : teacherClassRole.response) {
				// Any entry with a class id of 0 or more, or with role code 2, counts as having a
				// class; for entries (classId -1, role 1) and (5, 1) the second one sets hasClass.
				if (teacherClassRoleInfo.getFK_CLASSID() >= 0 || teacherClassRoleInfo.getROLECODE() == 2) {
					hasClass = true;
					break;
				}
			}
			// 缓存老师角色班级信息
			PreferencesService.setSetting_Str(getApplicationContext(), "TEACHER_CLASS_ROLE", gson.toJson(teacherClassRole.response));
		}
		// 缓存老师是否有班级
		PreferencesService.setSetting_Boo(getApplicationContext(), "KEY_ISTEACHER_TEA", hasClass);

	}

	// 修改密码结果
	private void onUnwrapBack(String sValue) {
		SimpleResponse res = (SimpleResponse) ParseUtils.parseJson(sValue, SimpleResponse.class);
		if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")) {
			if (res != null && !TextUtils.isEmpty(res.getMsg())) {
				SysUtil.showShortToast(this, res.getMsg());
			} else {
				SysUtil.showShortToast(this, "账号密码修改成功！");
			}
			// 清除本地密码
			AccountBean userAccount = getUserAccount();
			if (null != userAccount) {
				userAccount.setPasswd("");
				PreferencesService.setSetting_Str(this, "USER_ACCOUNT_TEA", gson.toJson(userAccount));
			}
			setResult(1);
			finish();
		} else {
			SysUtil.showShortToast(this, "账号密码失败！");
		}
	}

	// 发送验证码
	private void onSendCheckCodeBack(String sValue) {
		SimpleResponse res = (SimpleResponse) ParseUtils.parseJson(sValue, SimpleResponse.class);
		if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")) {
			SysUtil.showShortToast(this, "发送验证码成功！");
			//开始倒计时
			startCutDown(totoalCutDownNumber);
		} else {
			if (res != null && !TextUtils.isEmpty(res.getMsg())) {
				SysUtil.showShortToast(this, res.getMsg());
			} else {
				SysUtil.showShortToast(this, "发送验证码失败！");
			}
		}
	}

	/**
	 * 开始倒计时
	 * @param number 倒计时总时间
	 */
	private void startCutDown(int number) {
		// Set here rather than in the send callback so a countdown restored from preferences also
		// counts as a sent code.
		isSendCode = true;
		tvSendMessage.setClickable(false);
		tvSendMessage.setBackgroundResource(R.drawable.shape_unclick_for_send_code_bg);
		cutDownMunder = number;
		timer = new Timer();
		// Runs at once and then every 1000 ms; each tick posts its work to the UI thread because
		// it touches views.
		timer.schedule(new MyTimerTask(), 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			//获取最后剩余的倒计时时间
			long lastNumderTime = (System.currentTimeMillis() + cutDownMunder * 1000);
			//缓存老师发送过短信验证码
			PreferencesService.setSetting_Long(ChangePasswordForFistLoginActivity.this, "KEY_TEACHER_SEND_MESSAGE_CODE_TIME", lastNumderTime);
			PreferencesService.setSetting_Str(ChangePasswordForFistLoginActivity.this, "KEY_TEACHER_SEND_MESSAGE_PHONE", phone);
		}
	}

	private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				et_repassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				et_repassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// Changing the transformation resets the caret, so both carets are moved back to the
			// end of the text.
			Selection.setSelection(etPassword.getText(), etPassword.getText().length());
			Selection.setSelection(et_repassword.getText(), et_repassword.getText().length());
		}
	}

	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Starting from 60, the label shows 60 down to 0 over 61 ticks, and the next
					// tick sees -1 and restores the button.
					if (cutDownMunder < 0) {
						timer.cancel();
						timer = null;
						tvSendMessage.setBackgroundResource(R.drawable.buttonbg);
						tvSendMessage.setClickable(true);
						tvSendMessage.setText(R.string.send_check_code);
					} else {
						if (cutDownMunder >= 10) {
							// Two-digit values get seven spaces on each side and one-digit values
							// get eight, which keeps the label close to the same width.
							tvSendMessage.setText("       " + cutDownMunder + "s       ");
						} else {
							tvSendMessage.setText("        " + cutDownMunder + "s        ");
						}
						cutDownMunder--;
					}
				}
			});
		}
	}

	@Override
	public void onSuccess() {
		// 关闭进度
		closeProgress();
		// On IM login success it loads the group list, opens MainActivity and closes this screen.
		GroupFriendsInfor.getInstance().setGrouplist();
		SysUtil.showShortToast(this, " 登录成功!");
		MainActivity.launch(this, null);
		finish();
	}

	@Override
	public void onError(String str) {
		// 关闭进度
		closeProgress();
		tv_skip.setClickable(true);
		SysUtil.showShortToast(this, " 登录失败!");
	}
}
