/*
 * Shows one parent's name, phone, email and relation. launch passes the parent as a Serializable
 * extra under DATA_KEY_PARENT, and onCreate reads it before filling the views. When the extra is
 * absent, the fields keep their layout defaults. Tapping the call icon opens the dialer prefilled
 * with the trimmed phone number.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.bean.HomeWorkStudentBean;
import com.obderel.flteacher.utils.RelationUtils;

/**
 * 家长资料
 */
public class HomeWorkParentInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_name, tv_relation, tv_email, tv_phone;

	private HomeWorkStudentBean.Parent parent;

	/**
	 * Key shared by launch and getIntentDatas; both sides must use this constant or the parent
	 * will not be found.
	 */
	public static final String DATA_KEY_PARENT = "ClassManageParentInfoActivity_parent_info";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work_parent_info);
		getIntentDatas();
		initViews();
		initEvents();
		init();
	}

	private void getIntentDatas() {
		Intent intent = getIntent();
		if (intent != null) {
			// The cast expects exactly the type that launch stored; a missing extra leaves parent
			// null, and init then skips filling the views.
			parent = (HomeWorkStudentBean.Parent) intent.getSerializableExtra(DATA_KEY_PARENT);
		}

	}

	private void initViews() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_relation = (TextView) findViewById(R.id.tv_relation);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}

	private void initEvents() {
		findViewById(R.id.iv_call_phone).setOnClickListener(this);
	}

	private void init() {
		setDefinedTitle("家长资料");
		setBackListener();
		if (parent != null) {
			initViewDatas();
		}
	}

	private void initViewDatas() {
		tv_name.setText(parent.getNAME());
		tv_phone.setText(parent.getPHONE());
		tv_email.setText(parent.getEMAIL());
		// RELATION holds a code, which RelationUtils turns into display text.
		tv_relation.setText(RelationUtils.getReationNameByCode(parent.getRELATION()));
	}
	
	public static void launch(Context context,
			HomeWorkStudentBean.Parent mParent) {

		Intent intent = new Intent(context, HomeWorkParentInfoActivity.class);
		intent.putExtra(HomeWorkParentInfoActivity.DATA_KEY_PARENT, mParent);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 拨打电话
		case R.id.iv_call_phone:
			// ACTION_DIAL only prefills the dialer and does not place the call; a null parent or a
			// blank phone makes the tap do nothing.
			if (parent != null) {
				if (!TextUtils.isEmpty(parent.getPHONE())) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + parent.getPHONE().trim()));
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}

}
