/*
 * Shows the personal center: the signed-in user's avatar and name, or a prompt to log in, plus
 * entries for account management, help, the points mall and teaching-book management. The user
 * bean is read once in initData and read again from local storage when UserInfoActivity returns.
 * The account and points entries check that bean to choose between opening their screen and
 * showing the not-logged-in dialog.
 */
package com.obderel.flteacher.personal_center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.LoginActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.coursewarestudy.activity.ManageBookActivity;
import com.obderel.flteacher.personal_center.bean.SignInBean;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息中心
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Marks the return from UserInfoActivity in onActivityResult.
	 */
	private static final int REQUEST_CODE_USER_INFO = 111;
	private CircularImage headImg;
	private TextView nameTv, tv_about_us;
	private TeacherBean userInfo;
	private Context context;
	private TextView title;
	private TextView tv_tip_to_login;
	/**
	 * Read from preferences in onCreate, with a default of false.
	 */
	private Boolean isTeacher = false;
	private LinearLayout ll_name_head;
	private View ll_manage_teaching_book;
	public static final String TO_INTEGRAL_AMLL_ACTIVITY_KEY = "TO_INTEGRAL_AMLL_ACTIVITY_KEY";
	private List<SignInBean> listAllStudentIntegral = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userren);
		isTeacher = PreferencesService
				.getSetting_Boo(getApplicationContext(),
						"KEY_ISTEACHER_TEA", false);
		findView();
		setListener();
		initData();
	}

	private void initData() {
		title.setText("个人中心");
		title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.tab_title).setBackgroundColor(getResources().getColor(R.color.title_tv_blue_color));

		// A null user means not logged in: the name and avatar row is hidden and the login prompt
		// is shown instead.
		userInfo = getUsetIfor();
		if (userInfo != null) {
			ll_name_head.setVisibility(View.VISIBLE);
			tv_tip_to_login.setVisibility(View.GONE);
			// The avatar is drawn from the user ID, name and photo URL.
			MediaUtils.displayImageHeadicon(context, headImg, ""
					+ userInfo.getFK_USERID(), userInfo.getNAME(),
					userInfo.getPHOTOURL());
			nameTv.setText(userInfo.getNAME());
		} else {
			ll_name_head.setVisibility(View.GONE);
			tv_tip_to_login.setVisibility(View.VISIBLE);
		}

	}

	private void setListener() {
		headImg.setOnClickListener(this);
		findViewById(R.id.rl_account_manage).setOnClickListener(this);
		findViewById(R.id.pl_about_us_and_help).setOnClickListener(this);
		findViewById(R.id.ll_integral).setOnClickListener(this);
		tv_tip_to_login.setOnClickListener(this);
		ll_manage_teaching_book.setOnClickListener(this);
	}

	private void findView() {
		context = this;
		headImg = (CircularImage) findViewById(R.id.personal_head_img);
		nameTv = (TextView) findViewById(R.id.personal_tv_name);
		tv_about_us = (TextView) findViewById(R.id.tv_about_us);
		title = (TextView) findViewById(R.id.title);
		tv_tip_to_login = (TextView) findViewById(R.id.tv_tip_to_login);
		ll_name_head=(LinearLayout) findViewById(R.id.ll_name_head);
		ll_manage_teaching_book = findViewById(R.id.ll_manage_teaching_book);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_tip_to_login://跳转登录页面
				LoginActivity.launch(this);//跳转到login页面
				break;
			case R.id.personal_head_img:
				// The avatar opens the user info screen for a result, with no login check.
				Intent intent = new Intent(this, UserInfoActivity.class);
				startActivityForResult(intent, REQUEST_CODE_USER_INFO);
				break;
			case R.id.rl_account_manage:
				if (userInfo != null) {
					openActivity(AccountManageActivity.class);
				} else {

					showDialogOnNotLogin();
				}
				break;
			case R.id.pl_about_us_and_help:
				openActivity(AboutUsAndHelpActivity.class);
				break;
			case R.id.ll_manage_teaching_book:
				// Opening book management depends on isHaveWMPermission(1); without it only a
				// toast is shown.
				if(isHaveWMPermission(1)){
					openActivity(ManageBookActivity.class);
				}else{
					SysUtil.showShortToast(this,"您无此操作权限！");
				}

				break;
			case R.id.ll_integral:
				if (userInfo != null) {
					openActivity(IntegralMallActivity.class);
				} else {

					showDialogOnNotLogin();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code counts here. The user is reloaded from local storage whenever this
		// request returns, and the avatar and name are redrawn only if a user is found.
		if (REQUEST_CODE_USER_INFO == requestCode) {
			userInfo = initLocalUserInfo();
			if (userInfo != null) {
				MediaUtils.displayImageHeadicon(context, headImg, ""
								+ userInfo.getFK_USERID(), userInfo.getNAME(),
						userInfo.getPHOTOURL());
				nameTv.setText(userInfo.getNAME());
			}
		}
	}
}
