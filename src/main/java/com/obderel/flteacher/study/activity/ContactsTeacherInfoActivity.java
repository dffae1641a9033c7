/*
 * Shows a teacher's profile from the TeaAndStuBean passed under the "userInfo" extra. onCreate
 * reads the bean, aborts if it is absent, then binds views, wires listeners, adjusts the screen
 * for the viewer and fills the fields, in that order. When the viewer is not the teacher themself,
 * init hides several detail rows, makes functionLayout visible and locks the editable fields.
 * childBean is shared by initData and both click paths: the message button opens an IM chat, and
 * the call button opens the dialer with the teacher's number.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;

public class ContactsTeacherInfoActivity extends BaseActivity implements View.OnClickListener {

	// AccountName
	private TextView tv_workerNumber;
	// 姓名 name
	private TextView tv_teacherName;
	// 性别gender
	private TextView tv_gender;
	// 职务theTitle
	private TextView tv_theTitle;
	// 教龄ofschoolAge
	private TextView tv_ofschoolage;
	// 积分integration 
	private TextView tv_integration;
	// 学历recordSchooling
	private EditText tv_recordSchooling;
	// 籍贯address
	private EditText tv_address;
	// 出生日期birthDate
	private EditText tv_birthDate;
	// 联 系 方 式phone
	private EditText tv_phone;
	// 毕 业 学 校graduationSchool
	private EditText tv_graduatedSchool;
	// 所属部门 :deptName
	private TextView tv_deptName;

	// 发消息
	private Button sendMsgBtn;
	// 打电话
	private Button phoneBtn;
	//功能布局
	private LinearLayout functionLayout;
	// 功能按钮
	private Button btn_function;

	/**
	 * Filled once from the Intent; null only when the extra is missing, in which case onCreate
	 * returns early and the activity finishes.
	 */
	private TeaAndStuBean childBean;
	private CircularImage image_head;
	// 积分布局
	private LinearLayout ly_integration;
	// 籍贯布局
	private LinearLayout ly_address;
	// 生日布局
	private LinearLayout ly_birthDate;
	// 毕业学校
	private LinearLayout ly_graduatedSchool;
	// 所属部门
	private LinearLayout ly_deptName;
	/**
	 * Assigned to this in findView and used by onClick for the no-phone toast, so it is only valid
	 * after findView has run.
	 */
	private Context context;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_teacher_info);
		setDefinedTitle("教师信息");
		setBackListener();
		getIntentData();
		// finish() in getIntentData does not stop onCreate, so this return is what keeps the view
		// setup from reading a null bean.
		if (childBean == null) {
			return;
		}
		findView();
		setListeners();
		init();
		initData();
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
			// NoShow hides the integration, native-place, birthday, graduated-school and
			// department rows and shows functionLayout, and NoEdit then disables the editable
			// fields; when viewing one's own profile neither runs, so all rows and fields stay as
			// the layout defines them.
			NoShow();
			NoEdit();
		}
	}
	private void initData() {
		MediaUtils.displayImageHeadicon(context, image_head, ""+childBean.getFK_USERID(), childBean.getNAME(),childBean.getPHOTOURL(),22);
		// 工号
		tv_workerNumber.setText(childBean.getACCOUNTNAME());
		// 姓名
		tv_teacherName.setText(""+childBean.getNAME());
		// 性别
		int gender=childBean.getGENDER();
		// Only 0 and 1 are mapped to text; any other value leaves tv_gender as the layout set it.
		if(gender==0){
			tv_gender.setText("女");
		}else if(gender==1){
			tv_gender.setText("男");
		}
		//职位
		tv_theTitle.setText(childBean.getTHETITLE());
		//教龄
		tv_ofschoolage.setText(childBean.getOFSCHOOLAGE());
		// 积分
		tv_integration.setText(""+childBean.getINTEGRATION());
		// 出生日期
		tv_birthDate.setText(childBean.getBIRTHDAY());
		// 籍贯
		tv_address.setText(childBean.getADDRESS());
		// 联系电话
		tv_phone.setText(childBean.getPHONE());
		// 学历
		tv_recordSchooling.setText(childBean.getRECORDSCHOOLING());
		// 毕业学校
		tv_graduatedSchool.setText(childBean.getGRADUATIONSCHOOL());

	}
	private void findView() {
		// context must be set before any click can reach onClick, which uses it for the toast.
		context=this;
	    // 功能按钮
		btn_function=(Button) findViewById(R.id.btn_function);
	    // 工号
		tv_workerNumber=(TextView) findViewById(R.id.tv_workerNumber);
	    // 姓名
		tv_teacherName=(TextView) findViewById(R.id.tv_teacherName);
		//职位
		tv_theTitle=(TextView) findViewById(R.id.tv_theTitle);
	    // 性别
		tv_gender=(TextView) findViewById(R.id.tv_gender);
		// 教龄
		tv_ofschoolage=(TextView) findViewById(R.id.tv_ofschoolage);
		// 积分
		tv_integration=(TextView) findViewById(R.id.tv_integration);
		// 学历
		tv_recordSchooling=(EditText) findViewById(R.id.tv_recordSchooling);
		// 籍贯
		tv_address=(EditText) findViewById(R.id.tv_address);
		// 出生日期
		tv_birthDate=(EditText) findViewById(R.id.tv_birthDate);
		// 联系方式
		tv_phone=(EditText) findViewById(R.id.tv_phone);
		// 毕业学校
		tv_graduatedSchool=(EditText) findViewById(R.id.tv_graduatedSchool);
		//所属部门
		tv_deptName=(TextView) findViewById(R.id.tv_deptName);
		//积分布局
		ly_integration=(LinearLayout) findViewById(R.id.ly_integration);
		//籍贯布局
		ly_address=(LinearLayout) findViewById(R.id.ly_address);
		//生日布局
		ly_birthDate=(LinearLayout) findViewById(R.id.ly_birthDate);
		// 毕业学校
		ly_graduatedSchool=(LinearLayout) findViewById(R.id.ly_graduatedSchool);
		//所属部门
		ly_deptName=(LinearLayout) findViewById(R.id.ly_deptName);
		//功能布局
		functionLayout=(LinearLayout) findViewById(R.id.functionLayout);
		// 发消息
		sendMsgBtn=(Button) findViewById(R.id.sendMsgBtn);
		// 打电话
		phoneBtn=(Button) findViewById(R.id.phoneBtn);
		image_head=(CircularImage) findViewById(R.id.image_head);
	}
	/**
	* @Title: getIntentData 
	* @Description: 获取意图传递的参数 
	* @param 
	* @return void
	 */
	private void getIntentData() {
		Intent intent=getIntent();
		// A missing extra yields null here; any other stored type would fail the cast.
		childBean=(TeaAndStuBean) intent.getSerializableExtra("userInfo");
		if(childBean==null){
			SysUtil.showShortToast(ContactsTeacherInfoActivity.this, R.string.data_eorr);
			finish();
		}
	}
	
	private void setListeners() {
		// btn_function and phoneBtn share this activity's onClick, which dispatches on the view
		// id, while sendMsgBtn gets its own listener below.
		btn_function.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		sendMsgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(childBean!=null){
					// Passes the teacher's name and user id to the chat screen, with the last two
					// arguments fixed.
					IMChatActivity.launch(ContactsTeacherInfoActivity.this,childBean.getNAME(),childBean.getFK_USERID(),"",-1L);
				}
				
			}
		});
	}
	/**
	 * @Title: NoShow
	 * @Description: 不显示某些布局
	 * @param
	 * @return void
	 */
	private void NoShow() {
		// 隐藏积分布局
		ly_integration.setVisibility(View.GONE);
		//隐藏籍贯布局
		ly_address.setVisibility(View.GONE);
		//隐藏生日布局
		ly_birthDate.setVisibility(View.GONE);
		//隐藏毕业学校
		ly_graduatedSchool.setVisibility(View.GONE);
		//隐藏所属部门
		ly_deptName.setVisibility(View.GONE);
		//显示功能栏 
		functionLayout.setVisibility(View.VISIBLE);
		
	}

	/**
	 * @Title: NoEdit
	 * @Description: 数据不可编辑
	 * @param
	 * @return void
	 */
	private void NoEdit() {
		// 学 历不可编辑
		tv_recordSchooling.setEnabled(false);
		// The hint is cleared along with disabling so that an empty, locked field shows no prompt
		// text.
		tv_recordSchooling.setHint("");
		// 籍 贯不可编辑
		tv_address.setEnabled(false);
		tv_address.setHint("");
		// 出生日期
		tv_birthDate.setEnabled(false);
		tv_birthDate.setHint("");
		//联系方式
		tv_phone.setEnabled(false);
		tv_phone.setHint("");
		// 毕 业 学 校
		tv_graduatedSchool.setEnabled(false);
		tv_graduatedSchool.setHint("");
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//电话联系教师
		case R.id.phoneBtn:
			// The dialer is opened only when ValidateUtil finds a phone value; otherwise a toast
			// reports that there is no contact number.
			if (!ValidateUtil.isEmpty(childBean.getPHONE())) {
				// ACTION_DIAL only fills in the number in the dialer and needs no call permission;
				// trim() removes surrounding spaces before the tel: URI is built.
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + childBean.getPHONE().trim()));
				startActivity(intent);

			} else {
				SysUtil.showShortToast(context, R.string.no_data_contact_phone);
			}
			break;
		default:
			break;
		}

	}

}
