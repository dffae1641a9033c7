/*
 * Binds an attendance card number to the current user. The previous number arrives through the
 * intent and prefills the input. Tapping done validates the input and sends UserID and CardNum as
 * request code 0. A reply whose code is the string "200" posts a ModifyAttendanceEvent with the
 * submitted number and closes this screen; the card screen uses that event to refresh. Any other
 * reply shows the server message, or a default failure toast if there is none.
 */
package com.obderel.flteacher.attendance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.attendance.event.ModifyAttendanceEvent;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ModifyStudentAttendanceCardActivty extends BaseActivity {
	private static final String INFO_KEY="student_info";
	private String cardNumber;
	private EditText et_attendance_card;
	private Button btn_function;
	/**
	 * Set at submit time, so the success handler posts the number that was actually sent even if
	 * the field changes while the request is pending.
	 */
	private String strAttendanceNumber;
	private TeacherBean userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_attendance_card);
		getIntentDatas();
		initViews();
		initEvents();
		init();
	}
	
	private void getIntentDatas() {
		Intent intent=getIntent();
		if (intent!=null) {
			cardNumber=intent.getStringExtra(INFO_KEY);
		}
	}
	
	private void initEvents() {
		btn_function.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		
	}
	
	protected void doSubmit() {
		strAttendanceNumber=et_attendance_card.getText().toString();
		// The checks run in order, and the first one that matches decides the outcome. The
		// comparison is exact and untrimmed: with old number 123, the input 123 is rejected, while
		// 0123 or "123 " goes through.
		if (TextUtils.isEmpty(strAttendanceNumber)) {
			SysUtil.showShortToast(this, "请输入考勤卡号");
		}else if (!TextUtils.isEmpty(cardNumber)&&cardNumber.equals(strAttendanceNumber)) {
			SysUtil.showShortToast(this, "新卡号不能和老卡号相同");
		}else if (userInfo!=null) 
		{   Map<String, String> map = new HashMap<String, String>();
		// Reached only when init loaded a user. The numeric user id is sent as text.
		map.put("UserID", userInfo.getFK_USERID() + "");
		map.put("CardNum", strAttendanceNumber);
		pushEvent(0, HttpURL.HTTP_BindAttendCard, map);
		}
			
	 
	}
	
	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		switch (code) {
		case 0:
				SimpleResponse res = ParseUtils.parseJson(event,SimpleResponse.class);
				// The parsed code is compared as text. A null parse result or a missing code
				// counts as failure.
				if (res!=null&&!TextUtils.isEmpty(res.getCode())&&res.getCode().equals("200")) {
					if (!TextUtils.isEmpty(res.getMsg())) {
						SysUtil.showShortToast(this, res.getMsg());
					} else {
						SysUtil.showShortToast(this, "绑定成功!");
					}

					// Posted before finish, so any registered subscriber, such as the card screen,
					// receives the new number.
					EventBus.getDefault().post(new ModifyAttendanceEvent(strAttendanceNumber));
					finish();
				}else {
					if (res != null && !TextUtils.isEmpty(res.getMsg())) {
						SysUtil.showShortToast(this, res.getMsg());
					} else {
						SysUtil.showShortToast(this, "绑定失败!");
					}
				}
			break;
		}
	}
	
	private void initViews() {
		et_attendance_card = (EditText) findViewById(R.id.et_attendance_card);
		btn_function=(Button) findViewById(R.id.btn_function);
	}
	
	private void init() {
		setBackListener();
		this.setDefinedTitle("考勤卡号");
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setText("完成");
		if (!TextUtils.isEmpty(cardNumber)) {
			this.et_attendance_card.setText(cardNumber);
		}
		// Loaded last. doSubmit sends nothing while this value is null.
		userInfo=this.getUsetIfor();
	}
	
	public static void launch(Activity activty, String cardNumber) {
		Intent intent=new Intent(activty, ModifyStudentAttendanceCardActivty.class);
		intent.putExtra(INFO_KEY, cardNumber);
		activty.startActivity(intent);
	}
}
