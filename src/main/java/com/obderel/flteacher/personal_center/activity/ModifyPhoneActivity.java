/*
 * Lets a teacher bind or rebind a phone number by requesting an SMS code for the typed number and
 * then submitting that number with the code. sendMessageCode and doModify send their requests
 * through pushEvent with action ids 0 and 1, and onEventRunEnd routes each reply to its handler by
 * that id. A successful code request starts a Timer countdown that locks the send button.
 * onDestroy saves the remaining time and the number to preferences, and initCutDownInfo resumes
 * the countdown when the screen is opened again.
 */
package com.obderel.flteacher.personal_center.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvTitle;
	private TextView tvSendMessage;
	private EditText etPhone;
	private EditText etCheckCode;
	private Button but_complete;
	/**
	 * Number the last code was requested for, or the one restored from preferences. doModify
	 * requires the typed number to match it and sends it as Phone.
	 */
	private String  phone;
	private TeacherBean userInfo;
	/**
	 * Set only by startCutDown, so it is true once a code request succeeded or a saved countdown
	 * resumed. doModify refuses to submit until then.
	 */
	private boolean isSendCode;
	private Timer timer;
	/**
	 * Seconds left in the countdown. MyTimerTask reads and decrements it on the UI thread, and
	 * onDestroy reads it.
	 */
	private int cutDownMunder;
	private final int totoalCutDownNumber=60;
	/**
	 * Number typed when Complete was pressed. It is stored into the user bean once the server
	 * accepts the binding.
	 */
	private String rePhone;;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		initViews();
		initEvents();
		init();
        initCutDownInfo();
	}

	private void initCutDownInfo() {
		long lastNumderTime=PreferencesService.getSetting_Long(this, "KEY_TEACHER_SEND_MESSAGE_CODE_TIME", 0);
		// The stored value is an absolute deadline in milliseconds, so this difference is the time
		// still left. It is negative or zero once the deadline has passed.
		long cutNumder=lastNumderTime-System.currentTimeMillis();
		// The restored number is kept even when the countdown has expired, so doModify still
		// compares the typed number against it.
		phone=PreferencesService.getSetting_Str(this, "KEY_TEACHER_SEND_MESSAGE_PHONE", null);
		if(cutNumder>0&&!TextUtils.isEmpty(phone)){
			// Integer division truncates, so 25,400 ms left resumes the countdown at 25 seconds.
			int second=(int) cutNumder/1000;
			startCutDown(second);
		}
	}
	private void initViews() {
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCheckCode = (EditText) findViewById(R.id.et_check_code);
		findViewById(R.id.back_tv).setOnClickListener(this);
		tvTitle=(TextView) findViewById(R.id.title_centre_tv);
		tvSendMessage=(TextView) findViewById(R.id.tv_send_message);
		but_complete=(Button) findViewById(R.id.but_complete);
	}

	private void initEvents() {
		tvSendMessage.setOnClickListener(this);
		but_complete.setOnClickListener(this);
	}
	private void init() {
		userInfo=getUsetIfor();
		// A bean with a stored phone means rebinding, otherwise this is a first binding.
		// sendMessageCode makes the same check to reject requesting a code for the current number.
		if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getPHONE())){
			tvTitle.setText("改绑手机");
		}else{
			tvTitle.setText("绑定手机");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.tv_send_message://发送短信验证码
			sendMessageCode();
			break;
		case R.id.but_complete:
			doModify();
			break;
		default:
			break;
		}
	}

	private void doModify() {
		rePhone=etPhone.getText().toString();
		String checkCode=etCheckCode.getText().toString();
		if(TextUtils.isEmpty(rePhone)){
			SysUtil.showShortToast(this, "请输入手机号!");
			return;
		}
		// The checks run in order: the number must not be empty, a code must have been sent, the
		// number must not have changed since then, and the code must not be empty.
		if(!isSendCode){
			SysUtil.showShortToast(this, "请点击发送短信验证码!");
			return;
		}
		if(!TextUtils.isEmpty(phone)&&!rePhone.equals(phone)){
			SysUtil.showShortToast(this, "发送验证码成功后请勿修改手机号码!");
			return;
		}
		if(TextUtils.isEmpty(checkCode)){
			SysUtil.showShortToast(this, "请输入验证码!");
			return;
		}
		Map<String,String> map=new HashMap<String, String>();
		// Sends the number the code was issued for. Because of the check above, it equals rePhone
		// whenever phone is set.
		map.put("Phone", phone);
		map.put("SMS", checkCode);
		map.put("UserType", "1");
		map.put("UserID", userInfo.getFK_USERID()+"");
		pushEvent(1, true, HttpURL.HTTP_BindingPhone, map);
	}
	/**
	 * 发送短信验证码
	 */
	private void sendMessageCode() {
		phone=etPhone.getText().toString();
		if(TextUtils.isEmpty(phone)){
			SysUtil.showShortToast(this, "请输入手机号码！");
			return;
		}
		if(!ValidateUtil.isPhoneNum(phone)){
			SysUtil.showShortToast(this, "手机号码输入不合法！");
			return;
		}
		if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getPHONE())){
			if(userInfo.getPHONE().equals(phone)){
				SysUtil.showShortToast(this, "改绑手机号不能为当前手机号！");
				return ;
			}
		}
		Map<String,String> map=new HashMap<String, String>();
		map.put("PhoneNumber", phone);
		map.put("SMSType", "2");
		map.put("UserType", "1");
		// Action id 0 makes onEventRunEnd hand the reply to onSendCheckCodeBack.
		pushEvent(0, true, HttpURL.HTTP_RequestSMS, map);
	}

	

	@Override
	public void onEventRunEnd(int action, String result) {
		super.onEventRunEnd(action, result);
		switch (action) {
		case 0://发送短信验证码
			onSendCheckCodeBack(result);
			break;
		case 1://完成
			onModifyBack(result);
			break;
		default:
			break;
		}
	}

	private void onModifyBack(String result) {
		SimpleResponse res=(SimpleResponse) ParseUtils.parseJson(result, SimpleResponse.class);
		if(res!=null&&!TextUtils.isEmpty(res.getCode())&&res.getCode().equals("200")){
			if(!TextUtils.isEmpty(res.getMsg())){
				SysUtil.showShortToast(this, res.getMsg());
			}else{
				SysUtil.showShortToast(this, "修改手机绑定成功！");
			}
			// The bean is updated and re-serialized into the USER_TEACHER preference, so later
			// reads of the user see the new number.
			userInfo.setPHONE(rePhone);
			Gson gson=new Gson();
			PreferencesService.setSetting_Str(this, "USER_TEACHER", gson.toJson(userInfo));
			finish();
		}else{
			// If the reply cannot be parsed, no toast is shown at all.
			if(res!=null){
				if(!TextUtils.isEmpty(res.getMsg())){
					SysUtil.showShortToast(this, res.getMsg());
				}else{
					SysUtil.showShortToast(this, "修改手机绑定失败！");
				}
			}
		}
	}
	private void onSendCheckCodeBack(String result) {
		SimpleResponse res=(SimpleResponse) ParseUtils.parseJson(result, SimpleResponse.class);
		if(res!=null&&!TextUtils.isEmpty(res.getCode())&&res.getCode().equals("200")){
			SysUtil.showShortToast(this, "发送验证码成功！");
			// Only a code of "200" starts the countdown, which also sets isSendCode.
			startCutDown(totoalCutDownNumber);
		}else{
			if(res!=null&&!TextUtils.isEmpty(res.getMsg())){
				SysUtil.showShortToast(this, res.getMsg());
			}else{
				SysUtil.showShortToast(this, "发送验证码失败！");
			}
		}
	}

	private void startCutDown(int number) {
		isSendCode=true;
		tvSendMessage.setClickable(false);
		tvSendMessage.setBackgroundResource(R.drawable.shape_unclick_for_send_code_bg);
		cutDownMunder=number;
		timer=new Timer();
		// Runs at once and then once per second on the Timer thread, so the first tick shows the
		// full value.
		timer.schedule(new MyTimerTask(), 0, 1000);
	}
	private class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			// Timer callbacks run off the main thread, and Android views may only be changed on
			// it, so each tick is posted with runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The label counts down to 0s and resets on the following tick. Starting at
					// 60, that is 61 shown values and a reset about 61 seconds later.
					if(cutDownMunder<0){
						timer.cancel();
						timer=null;
						tvSendMessage.setBackgroundResource(R.drawable.buttonbg);
						tvSendMessage.setClickable(true);
						tvSendMessage.setText(R.string.send_check_code);
					}else{
						if(cutDownMunder>=10){
							tvSendMessage.setText("       "+cutDownMunder+"s       ");
						}else{
							// Single-digit values get one more space on each side, which keeps the
							// label width close to that of two-digit values.
							tvSendMessage.setText("        "+cutDownMunder+"s        ");
						}
						cutDownMunder--;
					}
				}
			});
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A non-null timer means the countdown is still running. The saved deadline is now plus
		// the seconds left: with 42 left it saves now + 42,000 ms, which initCutDownInfo turns
		// back into seconds.
		if(timer!=null){
			timer.cancel();
			long lastNumderTime=System.currentTimeMillis()+cutDownMunder*1000;
			PreferencesService.setSetting_Long(this, "KEY_TEACHER_SEND_MESSAGE_CODE_TIME", lastNumderTime);
			PreferencesService.setSetting_Str(this, "KEY_TEACHER_SEND_MESSAGE_PHONE", phone);
		}
	}
}
