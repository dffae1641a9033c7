/*
 * Shows a read-only profile of one student, taken from the TeaAndStuBean stored in the launching
 * Intent under the "userInfo" extra. onCreate reads that bean first and stops before touching any
 * view if it is missing. Otherwise it runs findView, setListeners, init and initData in that
 * order, because each later step uses fields that findView assigns. The bean is kept in childBean
 * and read by both click paths: the message button opens an IM chat with the student, and the call
 * button opens the phone dialer with the student's number.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;

public class ContactsStudentInfoActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	// 编码 account
	private TextView tv_studentNumber;
	// 姓名 name
	private TextView tv_studentName;
	// 性别gender
	private TextView tv_gender;
	// 班级类型typeName
	private TextView tv_typeName;
	// 班级名称className
	private TextView tv_className;
	//积分integration
	private TextView tv_integration;
	// 出 生 日 期birthDate
	private EditText tv_birthDate;
	// 籍 贯address
	private EditText tv_address;
	// 联 系 方 式studentContact
	private EditText tv_studentContact;
	// 入学时间enrollTime
	private TextView tv_enrollTime;
	// 毕 业 学 校graduatedSchool
	private EditText tv_graduatedSchool;
	// 中 考成 绩 admissionResults
	private TextView tv_admissionResults;
	/**
	 * Set once from the Intent in getIntentData; it is null only when the extra is missing, and
	 * then onCreate stops and the activity finishes.
	 */
	private TeaAndStuBean childBean;
	// 发消息
	private Button sendMsgBtn;
	// 打电话
	private Button phoneBtn;
	private CircularImage image_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_student_info);
		setDefinedTitle("学生信息");
		setBackListener();
		getIntentData();
		// getIntentData has already called finish() when the extra is missing, but finish() does
		// not end onCreate, so this return keeps findView and initData from dereferencing a null
		// bean.
		if(childBean==null){
			return;
		}
		findView();
		setListeners();
		init();
		initData();
	}

	/**
	* @Title: getIntentData 
	* @Description: 获取意图传递的参数 
	* @param 
	* @return void
	 */
	private void getIntentData() {
		Intent intent=getIntent();
		// The cast assumes the sender stored a TeaAndStuBean under "userInfo"; a missing extra
		// yields null, which is handled just below.
		childBean=(TeaAndStuBean) intent.getSerializableExtra("userInfo");
		if(childBean==null){
			SysUtil.showShortToast(this, R.string.data_eorr);
			finish();
		}
	}
	
	private void setListeners() {
		phoneBtn.setOnClickListener(this);
		sendMsgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(childBean!=null){
					// Passes the student's name and user id to the chat screen; the last two
					// arguments are fixed values.
					IMChatActivity.launch(ContactsStudentInfoActivity.this,childBean.getNAME(),childBean.getFK_USERID(),"",-1L);
				}
				
			}
		});
	}

	private void findView() {
		// context is assigned here rather than in onCreate, so initData and the phone click both
		// rely on findView having run first.
		context=this;
		// 学号
		tv_studentNumber=(TextView) findViewById(R.id.tv_studentNumber);
		// 姓名
		tv_studentName=(TextView) findViewById(R.id.tv_studentName);
		// 性别
		tv_gender=(TextView) findViewById(R.id.tv_gender);
		// 班级类型
		tv_typeName=(TextView) findViewById(R.id.tv_typeName);
		// 班级名称
		tv_className=(TextView) findViewById(R.id.tv_className);
		// 积分
		tv_integration=(TextView) findViewById(R.id.tv_integration);
		// 出生日期
		tv_birthDate=(EditText) findViewById(R.id.tv_birthDate);
		// 籍贯
		tv_address=(EditText) findViewById(R.id.tv_address);
		// 联系方式
		tv_studentContact=(EditText) findViewById(R.id.tv_studentContact);
		// 入学时间
		tv_enrollTime=(TextView) findViewById(R.id.tv_enrollTime);
		// 毕业学校
		tv_graduatedSchool=(EditText) findViewById(R.id.tv_graduatedSchool);
		// 中考成绩
		tv_admissionResults=(TextView) findViewById(R.id.tv_admissionResults);
		
		// 发消息
		sendMsgBtn=(Button) findViewById(R.id.sendMsgBtn);
		// 打电话
		phoneBtn=(Button) findViewById(R.id.phoneBtn);
		//头像
		image_head=(CircularImage) findViewById(R.id.image_head);
		//信息只读
		NoEdit();
		
	}

	/**
	* @Title: NoEdit 
	* @Description: 数据不可编辑
	* @param 
	* @return void
	 */
	private void NoEdit() {
		// 联 系 方 式不可编辑
		tv_studentContact.setEnabled(false);
		// Clearing the hint as well as disabling the field keeps an empty field from showing
		// prompt text when the bean has no value for it.
		tv_studentContact.setHint("");
		// 籍 贯不可编辑
		tv_address.setEnabled(false);
		tv_address.setHint("");
		// 出生日期
		tv_birthDate.setEnabled(false);
		tv_birthDate.setHint("");
		// 毕 业 学 校
		tv_graduatedSchool.setEnabled(false);
		tv_graduatedSchool.setHint("");
		// 中 考成 绩 不可编辑
		tv_admissionResults.setEnabled(false);
		tv_admissionResults.setHint("");
		// 入学时间 不可编辑
		tv_enrollTime.setEnabled(false);
		tv_enrollTime.setHint("");
	}

	/**
	 * @Title: init
	 * @Description: 初始化控件显示
	 * @param
	 * @return void
	 */
	private void init() {
		// 查看的不是自己的信息
		if (!TextUtils.equals(getUsetIfor().getFK_USERID(), childBean.getFK_USERID())) {
			// 显示发信息和打电话
			sendMsgBtn.setVisibility(View.VISIBLE);
			// Together with the check above, both contact buttons are made visible only when the
			// logged-in user's id from getUsetIfor differs from the viewed student's id
			// (TextUtils.equals treats two nulls as equal); when viewing oneself they keep
			// whatever visibility the layout gives them.
			phoneBtn.setVisibility(View.VISIBLE);
			NoEdit();
		}
	}
	/**
	 * Must run after findView and only with a non-null childBean, since every line reads both.
	 */
	public void initData() {
		MediaUtils.displayImageHeadicon(context, image_head, ""+childBean.getFK_USERID(),childBean.getNAME(), childBean.getPHOTOURL());
		// 学号
		tv_studentNumber.setText(childBean.getACCOUNTNAME());
		// 姓名
		tv_studentName.setText(""+childBean.getNAME());
		// 性别
		int gender=childBean.getGENDER();
		// Only 0 and 1 are mapped; any other gender value leaves tv_gender with the text it had
		// from the layout.
		if(gender==0){
			tv_gender.setText("女");
		}else if(gender==1){
			tv_gender.setText("男");
		}
		// 班级名称
		tv_className.setText(childBean.getCLASSNAME());
		// 积分
		tv_integration.setText(""+childBean.getINTEGRATION());
		// 出生日期
		tv_birthDate.setText(childBean.getBIRTHDAY());
		// 籍贯
		tv_address.setText(childBean.getADDRESS());
		// 联系电话
		tv_studentContact.setText(childBean.getPHONE());
		// 入学时间
		tv_enrollTime.setText(childBean.getENROLLTIME());
		// 毕业学校
		tv_graduatedSchool.setText(childBean.getGRADUATIONSCHOOL());
		
	}

	@Override
	public void onClick(View v) {
		// Only the call button is routed here; the message button has its own anonymous listener
		// set in setListeners.
		switch (v.getId()) {
		// 打电话
		case R.id.phoneBtn:
			if (!ValidateUtil.isEmpty(childBean.getPHONE())) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call, so no call permission is needed; trim() drops spaces around the stored
				// number before it becomes the tel: URI.
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + childBean.getPHONE().trim()));
				startActivity(intent);

			} else {
				// Reached when ValidateUtil judges the stored phone empty, so the user gets a
				// toast instead of an empty dialer.
				SysUtil.showShortToast(context, R.string.no_data_contact_phone);
			}
			break;
		default:
			break;
		}

	}
}
