/*
 * Shows one parent's name, relation, email and phone for a student, and lets the head teacher dial
 * the phone or remove the parent. The parent and student ID come from the intent built by launch,
 * which starts this screen for a result. Removal goes through several steps: the "更多" button opens
 * a popup, the popup callback opens a confirm dialog, and confirming sends delete request event 0.
 * A response with code "200" returns result 138 with the removed parent and closes the screen.
 */
package com.obderel.flteacher.study.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.bean.ManageStudentListBean;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.RelationUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.obderel.flteacher.view.poupwindows.PopWindowChoiseDeleteStudentOrParent;

import java.util.HashMap;
import java.util.Map;

/**
 * 班主任查看家长资料
 *
 */
public class ClassManageParentInfoActivity extends BaseActivity implements
		View.OnClickListener, PopWindowChoiseDeleteStudentOrParent.OnClickDeleteStudentOrParentListener {
	private Button btn_function;
	/**
	 * Public because the same key carries the removed parent back to the caller in the result
	 * intent.
	 */
	public static final String DATA_KEY_PARENT = "ClassManageParentInfoActivity_parent_info";
	private static final String DATA_KEY_STUDENT_ID = "ClassManageParentInfoActivity_student_id";
	/**
	 * May be null if the intent lacks it; the labels then stay empty and dialing and deleting do
	 * nothing.
	 */
	private ManageStudentListBean.Parent parent;
	// 显示数据
	private TextView tv_name, tv_relation, tv_email, tv_phone;
	// 学生ID
	private String studentId;
	private AlertDialog dialogDeleteParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_manage_parent_info);
		getIntentDatas();
		initViews();
		initEvents();
		init();
	}

	private void getIntentDatas() {
		Intent intent = getIntent();
		if (intent != null) {
			parent = (ManageStudentListBean.Parent) intent.getSerializableExtra(DATA_KEY_PARENT);
			studentId = intent.getStringExtra(DATA_KEY_STUDENT_ID);
		}
	}

	private void initViews() {
		btn_function = (Button) findViewById(R.id.btn_function);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_relation = (TextView) findViewById(R.id.tv_relation);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}

	private void initEvents() {
		findViewById(R.id.iv_call_phone).setOnClickListener(this);
		btn_function.setOnClickListener(this);
	}

	/**
	 * The "更多" button is always shown, even when no parent was passed in.
	 */
	private void init() {
		setDefinedTitle("家长资料");
		setBackListener();
		btn_function.setText("更多");
		btn_function.setVisibility(View.VISIBLE);
		if (parent != null) {
			initViewDatas();
		}
	}

	private void initViewDatas() {
		tv_name.setText(parent.getPARENTNAME());
		tv_phone.setText(parent.getPHONE());
		tv_email.setText(parent.getEMAIL());
		// The relation is stored as a code and turned into display text by RelationUtils.
		tv_relation.setText(RelationUtils.getReationNameByCode(parent.getRELATION()));
	}

	public static void launch(Activity activity, ManageStudentListBean.Parent parent, String studentId, int requestCode) {
		Intent intent = new Intent(activity, ClassManageParentInfoActivity.class);
		intent.putExtra(DATA_KEY_PARENT, parent);
		intent.putExtra(DATA_KEY_STUDENT_ID, studentId);
		// Started for a result so the caller can learn which parent was removed.
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_call_phone:
			if (parent != null && !TextUtils.isEmpty(parent.getPHONE())) {
				// Opens the dialer with the trimmed number without placing the call, so no
				// call-phone permission is used here.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ parent.getPHONE().trim()));
				startActivity(intent);
			}
			break;
		case R.id.btn_function:
			// The popup is created on first use and reused afterwards, keeping its listener
			// registration.
			if (popWindowChoise == null) {
				popWindowChoise = new PopWindowChoiseDeleteStudentOrParent(this,
						"删除该家长");
				popWindowChoise.setOnClickDeleteListener(this);
			}
			popWindowChoise.showAtLocation(tv_name, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	private PopWindowChoiseDeleteStudentOrParent popWindowChoise;

	@Override
	public void onDeleteStudentOrParent() {
		// A new dialog is built on each delete request and kept in the field so the cancel button
		// can dismiss it.
		dialogDeleteParent = new AlertDialog(ClassManageParentInfoActivity.this);
		dialogDeleteParent
				.builder()
				.setCancelable(true)
				.setMsg("删除家长后，家长将与该学生解除绑定，解除绑定后，家长无法查看学生任何信息")
				.setTitle("提示")
				.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogDeleteParent.dismiss();

					}
				})
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The request is sent only when both the parent and the student ID are
						// present; otherwise confirming does nothing.
						if (parent != null
								&& !TextUtils.isEmpty(studentId)) {
							Map<String, String> params = new HashMap<String, String>();
							// The student's ID is sent as UserID and the parent's as ParentUserID.
							params.put("UserID", "" + studentId);
							// 参数1代表删除家长
							params.put("DeleteType", "1");
							params.put("ParentUserID", ""
									+ parent.getPARENT_USERID());
							pushEvent(0, HttpURL.HTTP_DeleteStudentOrParentUser,
									params);
						}
					}
				}).show();

	}

	@Override
	public void onEventRunEnd(int eventId, String strResult) {
		super.onEventRunEnd(eventId, strResult);
		switch (eventId) {
		case 0:
			onDeletParentBack(strResult);
			break;
		}

	}

	/**
	 * Success requires the code to be exactly the string "200". The server message is shown if
	 * present, otherwise a default text.
	 */
	private void onDeletParentBack(String strResult) {
		SimpleResponse response = (SimpleResponse) ParseUtils
				.parseJson(strResult, SimpleResponse.class);
		if (response != null && !TextUtils.isEmpty(response.getCode())
				&& response.getCode().equals("200")) {
			if (!TextUtils.isEmpty(response.getMsg())) {
				SysUtil.showShortToast(this, response.getMsg());
			} else {
				SysUtil.showShortToast(this, "删除成功！");
			}
			Intent intent = new Intent();
			intent.putExtra(DATA_KEY_PARENT, parent);
			// The removed parent is returned under DATA_KEY_PARENT so the caller can tell which
			// parent was deleted.
			setResult(138, intent);
			finish();
		} else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
			SysUtil.showShortToast(this, response.getMsg());
		}
	}
}
