package com.obderel.flteacher.study.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.bean.ManageStudentListBean;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;
import com.obderel.flteacher.view.poupwindows.PopCheckDate;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits one student field, chosen by the "type" extra (0 name, 1 gender, 2 birthday, 3 address),
 * and returns the updated Student to the caller.
 */
public class TeacherModifyStudentInfoActivity extends BaseActivity implements View.OnClickListener,
		PopCheckDate.DataCheckedListener {

	private ManageStudentListBean.Student studentInfo;
	private Button btn_function;
	private Integer type;
	private EditText et_content;
	private PopCheckDate popCheckDate;
	/**
	 * Set only after the server accepts an update; back navigation returns data only when this is
	 * true.
	 */
	private boolean isModifyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_modify_student_info);
		getIntentDatas();
		initViews();
		initEvents();
		init();
	}

	private void getIntentDatas() {
		Intent intent = getIntent();
		if (intent != null) {
			studentInfo = (ManageStudentListBean.Student) intent.getSerializableExtra("student_info");
			// A missing "type" extra falls back to 0, so the screen edits the name.
			type = intent.getIntExtra("type", 0);
		}
	}

	private void initViews() {
		btn_function = (Button) findViewById(R.id.btn_function);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	private void initEvents() {
		btn_function.setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
	}

	private void init() {
		btn_function.setText("完成");
		btn_function.setVisibility(View.VISIBLE);
		if (studentInfo != null) {
			switch (type) {
			case 0:
				et_content.setHint("请输入姓名");
				et_content.setText(studentInfo.getSTUDENTNAME());
				setDefinedTitle("修改姓名");
				break;
			case 1:
				et_content.setHint("请选择学生性别");
				// Not focusable so no keyboard opens; taps reach onClick, which opens the gender
				// sheet instead.
				et_content.setFocusable(false);
				et_content.setOnClickListener(this);
				setDefinedTitle("修改性别");
				// Only 0 and 1 are mapped; any other gender leaves the field empty, so submitting
				// is refused by the empty check.
				if (studentInfo.getGENDER() == 0) { // 女
					et_content.setText("女");
				} else if (studentInfo.getGENDER() == 1) { // 男
					et_content.setText("男");
				}
				break;
			case 2:
				et_content.setHint("请选择学生出生日期");
				et_content.setText(studentInfo.getBIRTHDAY());
				// Same as gender: the date comes only from the PopCheckDate picker, never from
				// typing.
				et_content.setFocusable(false);
				et_content.setOnClickListener(this);
				setDefinedTitle("修改出生年月");
				break;
			case 3:
				et_content.setHint("请输入学生家庭住址");
				et_content.setText(studentInfo.getADDRESS());
				setDefinedTitle("修改家庭住址");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			setBackData();
			finish();
			break;
		case R.id.et_content:
			onClickEditText();
			break;
		case R.id.btn_function:
			conmmitData();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交修改信息
	 */
	private void conmmitData() {
		if (studentInfo != null) {
			String strContent = et_content.getText().toString();
			if (TextUtils.isEmpty(strContent)) {
				SysUtil.showShortToast(TeacherModifyStudentInfoActivity.this, "请修改内容后再提交修改！");
				return;
			} else {
				// The request always sends the full record: fields not edited here are copied from
				// studentInfo. For types 1 and 2 the pickers have already written the new gender
				// or birthday into studentInfo.
				Map<String, String> map = new HashMap<String, String>();
				map.put("UserID", "" + studentInfo.getUSERID());
				map.put("Gender", "" + studentInfo.getGENDER());
				map.put("Birthday", studentInfo.getBIRTHDAY());
				if (type == 0) {
					map.put("Address", studentInfo.getADDRESS());
					String str = et_content.getText().toString();
					if (TextUtils.isEmpty(str)) {
						SysUtil.showShortToast(TeacherModifyStudentInfoActivity.this, "请输入学生姓名");
						return;
					} else {
						map.put("Name", str);
						// studentInfo is updated before the server answers, so the Student
						// returned on success already holds the new value.
						studentInfo.setSTUDENTNAME(str);
					}
				} else if (type == 3) {
					map.put("Name", studentInfo.getSTUDENTNAME());
					String str = et_content.getText().toString();
					if (TextUtils.isEmpty(str)) {
						SysUtil.showShortToast(TeacherModifyStudentInfoActivity.this, "请输入学生家庭住址");
						return;
					} else {
						map.put("Address", str);
						studentInfo.setADDRESS(str);
					}
				} else {
					map.put("Name", studentInfo.getSTUDENTNAME());
					map.put("Address", studentInfo.getADDRESS());
				}
				pushEvent(0, HttpURL.HTTP_UpdateStudentInfo, map);
			}
		}
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		if (code == 0) { // 修改信息
			SimpleResponse res = (SimpleResponse) ParseUtils.parseJson(event, SimpleResponse.class);
			// Only a response code of exactly "200" counts as success; a null or unparsable
			// response shows the failure toast.
			if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")) {
				isModifyed = true;
				if (!TextUtils.isEmpty(res.getMsg())) {
					SysUtil.showShortToast(TeacherModifyStudentInfoActivity.this, res.getMsg());
				} else {
					SysUtil.showShortToast(TeacherModifyStudentInfoActivity.this, "修改信息成功！");
				}
				Intent intent = new Intent();
				intent.putExtra("student_info", studentInfo);
				// 22020 is the result code for a successful save; plain back navigation after a
				// save uses 1211 instead.
				setResult(22020, intent);
				finish();
			} else {
				SysUtil.showShortToast(TeacherModifyStudentInfoActivity.this, "修改信息失败！");
			}
		}
	}

	private void onClickEditText() {
		if (type == 1) {
			selectSex();
		} else if (type == 2) {
			if (popCheckDate == null) {
				popCheckDate = new PopCheckDate(this);
				popCheckDate.setOnDateChecedListener(this);
			}
			popCheckDate.showAtLocation(btn_function, Gravity.CENTER, 0, 0);
		}
	}

	private void selectSex() {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder();
		actionSheetDialog.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				// The picker writes straight into studentInfo, and the field text only mirrors the
				// choice.
				studentInfo.setGENDER(1);
				et_content.setText("男");
			}
		}).addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				studentInfo.setGENDER(0);
				et_content.setText("女");
			}
		}).show();
	}

	@Override
	public void onCheckedDate(boolean isOverCurrentDate, int year, int month, int dayOfMonth) {
		// Future dates are rejected and the picker stays open.
		if (!isOverCurrentDate) {
			popCheckDate.dismiss();
			// Pads month and day to two digits, e.g. month 3 and day 12 become "03" and "12",
			// giving year-03-12.
			String strMonth = "" + month;
			String StrDay = "" + dayOfMonth;
			if (strMonth.length() == 1) {
				strMonth = "0" + strMonth;
			}
			if (StrDay.length() == 1) {
				StrDay = "0" + StrDay;
			}
			String date = year + "-" + strMonth + "-" + StrDay;
			studentInfo.setBIRTHDAY(date);
			et_content.setText(date);
		} else {
			SysUtil.showShortToast(TeacherModifyStudentInfoActivity.this, "您选择的日期还没到来呢！");
		}
	}

	@Override
	public void onCheckDateCanceled() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setBackData();
	}

	private void setBackData() {
		if (isModifyed) {
			Intent intent = new Intent();
			intent.putExtra("student_info", studentInfo);
			setResult(1211, intent);
		}
	}
}
