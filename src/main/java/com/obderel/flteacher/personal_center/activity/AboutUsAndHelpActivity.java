/*
 * About and help screen that shows the installed version name and sends row clicks to the share,
 * update-check and feedback screens. The feedback row needs a logged-in user; it opens the help
 * screen and then reports a read status to the server, otherwise it shows the not-logged-in
 * dialog.
 */
package com.obderel.flteacher.personal_center.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.activity.OperationHelpActivity;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于我们与帮助界面
 * 
 */
public class AboutUsAndHelpActivity extends BaseActivity implements View.OnClickListener {
		
	private TextView title_centre_tv;
	private TextView tv_vrsion_code;
	private TeacherBean userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_and_help);
		// initViews must run before init, because init writes into the TextViews that initViews
		// looks up.
		initViews();
		inieEvents();
		init();
	}

	private void initViews(){
		title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
		tv_vrsion_code = (TextView) findViewById(R.id.tv_vrsion_code);
		findViewById(R.id.back_tv).setOnClickListener(this);
		findViewById(R.id.ll_user_feedback).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);
		findViewById(R.id.ll_server_clause).setOnClickListener(this);
		findViewById(R.id.ll_check_update).setOnClickListener(this);
	}
	
	private void inieEvents(){
		
	}
	
	private void init() {
		title_centre_tv.setText(getString(R.string.about_us_and_help));
		// Cached at creation and re-read on each feedback click, before uploadLookedMessage checks
		// this field.
		userInfo = getUsetIfor();
		// The version name comes from this app's own package info; if the lookup fails, the stack
		// trace is printed and the version text keeps its layout default.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			 String versionName = packageInfo.versionName;
			 tv_vrsion_code.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.ll_user_feedback:
			// Read again on each click, so a login or logout after the screen opened is honoured.
			userInfo = getUsetIfor();
			if(userInfo != null){
				//用户反馈
				openActivity(OperationHelpActivity.class);
				//每次点击后，都上传一次已读状态
				uploadLookedMessage(20, -1);
			}else{
				showDialogOnNotLogin();
			}
			break;
		case R.id.ll_share:
			//分享
			openActivity(ShareActivity.class);
			break;
		case R.id.ll_server_clause:
			//服务条款
			SysUtil.showShortToast(this, "服务条款");
			break;
		case R.id.ll_check_update:
			//检测更新
			openActivity(CheckActivity.class);
			break;
		default:
			break;
		}
	}
	/**
	 * 上传消息已读状态
	 */
	private void uploadLookedMessage(int appCode,int id){
		// Nothing is stored or sent without a cached user, which the click handler has just
		// refreshed.
		if(userInfo != null){
			// The boolean preference is written as true before the request is queued, whether or
			// not the request later succeeds.
			PreferencesService.setSetting_Boo(this, "KEY_HAVEW_NEW_MESSAGE_FOR_HOME_ACTIVITY_TEACHER", true);
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", ""+userInfo.getFK_USERID());
			map.put("UserType", "1");
			map.put("AppCode", ""+appCode);
			map.put("ID", ""+id);
			pushEvent(3, false, HttpURL.HTTP_IsReadReport,map);
		}
	}

	/**
	 * Failures reported for requests from this screen are ignored, including the read-status
	 * upload.
	 */
	@Override
	public void onExceptionEolor(int code, String event) {
		
	}
}
