/*
 * Asks the teacher to re-enter the current password before opening ModifyPhoneActivity to bind or
 * change a phone number. The title shows whether the cached user info already holds a phone
 * number. check compares the typed text with the stored password; on any failure it shows a toast
 * and stays on this screen.
 */
package com.obderel.flteacher.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.utils.EditTextInputPasswordListener;
import com.obderel.flteacher.utils.SysUtil;

/**
 * 绑定手机-验证原密码
 */
public class CheckPasswordForBoundPhoneActivity extends BaseActivity implements OnClickListener
{

	private TeacherBean userInfo;

	private TextView title_centre_tv;
	private EditText et_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_password_for_bound_phone);
		initViews();
		init();
	}

	private void init()
	{
		// Read once at creation; a null result makes every later check fail with a toast.
		userInfo = getUsetIfor();
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getPHONE()))
		{
			title_centre_tv.setText("改绑手机");
		} else
		{
			title_centre_tv.setText("绑定手机");
		}
	}

	private void initViews()
	{
		findViewById(R.id.back_tv).setOnClickListener(this);
		findViewById(R.id.but_next).setOnClickListener(this);
		title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_pass.addTextChangedListener(new EditTextInputPasswordListener(this, et_pass));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_tv:
			finish();
			break;
		case R.id.but_next:
			check();
		default:
			break;
		}
	}

	/**
	 * 校验原密码
	 */
	private void check()
	{
		// Missing user data or an empty stored password fails before the input is read, so an
		// empty stored password can never be matched.
		if (userInfo == null || TextUtils.isEmpty(userInfo.getPASSWROD()))
		{
			SysUtil.showShortToast(CheckPasswordForBoundPhoneActivity.this, "验证失败！");
			return;
		}

		String pass = et_pass.getText().toString();
		if (TextUtils.isEmpty(pass))
		{
			SysUtil.showShortToast(CheckPasswordForBoundPhoneActivity.this, R.string.hint_check_pass);
			return;
		}

		if (!pass.equals(userInfo.getPASSWROD()))
		{
			SysUtil.showShortToast(CheckPasswordForBoundPhoneActivity.this, "密码输入错误！");
			return;
		}

		// finish after starting the next screen, so Back from ModifyPhoneActivity does not return
		// to this password prompt.
		Intent intent = new Intent(this, ModifyPhoneActivity.class);
		startActivity(intent);
		finish();
	}
}
