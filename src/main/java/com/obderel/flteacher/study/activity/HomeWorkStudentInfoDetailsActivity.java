/*
 * Shows a student's profile to a teacher and links onward to messaging, calling and the student's
 * parents. luanch passes the student id and a registration flag, and onCreate reads them, wires
 * the views, then requests event 0 with the id. onGetStudentInfoBack stores studentInfo and fills
 * the views, or shows the no-data layout with any server message. listParent is shared with
 * adapterParent. Tapping a parent builds a SortModel holding this student, looks up the parent's
 * IM profile, stores the model in TeacherApplication.model and opens ChatParentInfoActivity.
 * isRegiter equal to 1 colors and enables the send-message action.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.StudentToParentBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.im.activity.ChatParentInfoActivity;
import com.obderel.flteacher.im.bean.SortModel;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.study.adapter.StudentInfoParentInfoAdapter;
import com.obderel.flteacher.study.bean.HomeWorkStudentBean;
import com.obderel.flteacher.study.response.HomeWorkStudentResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.ListViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生详情
 */
public class HomeWorkStudentInfoDetailsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private StudentInfoParentInfoAdapter adapterParent;
	private TextView tv_send_message;
	private ListViewEx lv_parent;
	private LinearLayout ll_content;
	private RelativeLayout rl_default_no_data;
	private ImageView image_head;
	private TextView tv_name;
	private TextView tv_do_call, tv_call_phone_tip;
	private TextView tv_sex;
	private TextView tv_common_contact_information;
	private TextView tv_birthday;
	private TextView tv_address;
	/**
	 * Sent as UserID for the profile request and used as the chat target when messaging; it stays
	 * null if the extra is missing.
	 */
	private String studentId;
	private static final String STUDENT_ID_KEY = "student_id";
	private static final String IS_REGISTER_KEY = "is_register";
	/**
	 * 1 marks a registered student; any other value, including the default 0 when the extra is
	 * absent, greys out and disables sending messages.
	 */
	private int isRegiter;
	private View has_parent_tv;
	private List<HomeWorkStudentBean.Parent> listParent = new ArrayList<HomeWorkStudentBean.Parent>();
	private HomeWorkStudentBean studentInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work_student_info_details);
		getIntentDatas();
		initViews();
		initEvents();
		init();
		getStudentDatas();
	}

	private void getStudentDatas() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserID", "" + studentId);
		pushEvent(0, HttpURL.HTTP_GetStudentInfoByID, map);
	}

	private void getIntentDatas() {
		Intent intent = getIntent();
		if (intent != null) {
			studentId = intent.getStringExtra(STUDENT_ID_KEY);
			isRegiter = intent.getIntExtra(IS_REGISTER_KEY, 0);
		}
	}

	private void initViews() {
		lv_parent = (ListViewEx) findViewById(R.id.lv_parent);
		image_head = (ImageView) findViewById(R.id.image_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_do_call = (TextView) findViewById(R.id.tv_do_call);
		tv_call_phone_tip = (TextView) findViewById(R.id.tv_call_phone_tip);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_address = (TextView) findViewById(R.id.tv_address);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		rl_default_no_data = (RelativeLayout) findViewById(R.id.rl_default_no_data);
		tv_send_message = (TextView) findViewById(R.id.tv_send_message);

		tv_common_contact_information = (TextView) findViewById(R.id.tv_common_contact_information);
		has_parent_tv = findViewById(R.id.has_parent_tv);
	}

	private void initEvents() {
		tv_send_message.setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
		findViewById(R.id.but_reload).setOnClickListener(this);
		findViewById(R.id.ll_call_phone).setOnClickListener(this);
		lv_parent.setOnItemClickListener(this);
	}

	private void init() {
		setDefinedTitle("个人资料");
		// 未注册 置灰发消息
		if (isRegiter == 1) {
			// This only sets the color; the actual gate on sending is the same isRegiter check in
			// onClick.
			tv_send_message.setTextColor(getResources().getColor(
					R.color.text_cyan_tv));
		} else {
			tv_send_message.setTextColor(getResources().getColor(
					R.color.text_hei_grayn));
		}
		setBackListener();
		initListView();
	}

	private void setViewDatas() {
		if (studentInfo != null) {
			MediaUtils.displayImageHeadicon(HomeWorkStudentInfoDetailsActivity.this, image_head,
					"" + studentInfo.getUSERID(), studentInfo.getNAME(),
					studentInfo.getPHOTOURL());
			tv_name.setText(studentInfo.getNAME());
			// Gender codes other than 0 and 1 leave the sex field untouched.
			if (studentInfo.getGENDER() == 0) {
				tv_sex.setText("女");
			} else if (studentInfo.getGENDER() == 1) {
				tv_sex.setText("男");
			}
			// With a phone number, the call label is highlighted and the number appears under it;
			// without one, the field reads 未录入 and the tip is hidden, and the call row stays
			// clickable, but onClick ignores the tap.
			if (!TextUtils.isEmpty(studentInfo.getPHONE())) {
				tv_common_contact_information.setText(studentInfo.getPHONE());
				tv_do_call.setTextColor(getResources().getColor(
						R.color.text_cyan_tv));
				tv_call_phone_tip.setVisibility(View.VISIBLE);
				tv_call_phone_tip.setText(studentInfo.getPHONE());
			} else {
				tv_common_contact_information.setText("未录入");
				tv_do_call.setTextColor(getResources().getColor(
						R.color.text_hei_grayn));
				tv_call_phone_tip.setVisibility(View.GONE);
			}
			tv_birthday.setText(studentInfo.getBIRTHDAY());
			tv_address.setText(studentInfo.getADDRESS());
			if (studentInfo.getPARENT() != null) {
				if (studentInfo.getPARENT().size() > 0) {
					// Clearing before adding keeps a reload from listing the same parents twice.
					listParent.clear();
					listParent.addAll(studentInfo.getPARENT());
					adapterParent.notifyDataSetChanged();
					// The no-parent hint shows for both a null list and an empty list.
					has_parent_tv.setVisibility(View.GONE);
				} else {
					has_parent_tv.setVisibility(View.VISIBLE);
				}
			} else {
				has_parent_tv.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initListView() {
		adapterParent = new StudentInfoParentInfoAdapter(
				HomeWorkStudentInfoDetailsActivity.this, listParent,
				R.layout.item_home_work_parent_info);
		lv_parent.setAdapter(adapterParent);
	}

	@Override
	public void onEventRunEnd(int what, String event) {
		super.onEventRunEnd(what, event);
		switch (what) {
		case 0:
			onGetStudentInfoBack(event);
			break;
		default:
			break;
		}
	}

	private void onGetStudentInfoBack(String event) {
		HomeWorkStudentResponse response = (HomeWorkStudentResponse) ParseUtils.parseJson(event, HomeWorkStudentResponse.class);
		// Success returns early; every other case, including a parse failure, falls through to the
		// no-data layout, with a toast only when the server sent a message.
		if (response != null) {
			if (response.getResponse() != null) {
				ll_content.setVisibility(View.VISIBLE);
				rl_default_no_data.setVisibility(View.GONE);
				studentInfo = response.getResponse();

				setViewDatas();
				return;
			}
		}
		ll_content.setVisibility(View.GONE);
		rl_default_no_data.setVisibility(View.VISIBLE);
		if (response != null) {
			if (!TextUtils.isEmpty(response.getMsg())) {
				SysUtil.showShortToast(this, response.getMsg());
			}
		}
		
	}

	@Override
	public void onExceptionEolor(int what, String data) {
		super.onExceptionEolor(what, data);
		// Only the profile request (0) switches to the no-data layout.
		if (what == 0) {
			ll_content.setVisibility(View.GONE);
			rl_default_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发信息
		case R.id.tv_send_message:
			if (studentInfo != null) {
				// Sending needs both a loaded profile and isRegiter equal to 1; otherwise the tap
				// does nothing.
				if (isRegiter == 1) {
					IMChatActivity.launch(this,studentInfo.getNAME(), studentId, "YOUR_JPUSH_APP_KEY", -1L);
				}
			}
			break;
		// 拨打电话
		case R.id.ll_call_phone:
			if (studentInfo != null) {
				if (!TextUtils.isEmpty(studentInfo.getPHONE())) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + studentInfo.getPHONE().trim()));
					startActivity(intent);
				}
			}
			break;
		case R.id.but_reload:
			getStudentDatas();
			break;

		default:
			break;
		}
	}

	/**
	 * The two extras set here are the only inputs getIntentDatas reads.
	 */
	public static void luanch(Context context, String studentId, int isRegiter) {
		Intent intent = new Intent(context,
				HomeWorkStudentInfoDetailsActivity.class);
		intent.putExtra(STUDENT_ID_KEY, studentId);
		intent.putExtra(IS_REGISTER_KEY, isRegiter);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Rows exist only after setViewDatas has filled listParent from a loaded studentInfo, so
		// studentInfo is set whenever this runs.
		final HomeWorkStudentBean.Parent mParent = listParent.get(position);
		final SortModel model =new SortModel();
		// The model carries this one student as a StudentToParentBean, with GENDER turned into a
		// string, for the parent screen to read through TeacherApplication.model.
		List<StudentToParentBean> students=new ArrayList<>();
		StudentToParentBean bean=new StudentToParentBean();
		bean.FK_USERID=studentInfo.getUSERID();
		bean.NAME=studentInfo.getNAME();
		bean.GENDER=""+studentInfo.getGENDER();
		bean.PHOTOURL=studentInfo.getPHOTOURL();
		students.add(bean);
		model.students=students;
		// The progress dialog is closed at the start of the callback, whatever the result.
		showProgress();
		IMManager.getInstance().getUserInfo(mParent.PARENT_USERID, "YOUR_JPUSH_APP_KEY", new GetUserInfoCallback() {
			@Override
			public void gotResult(int code, String s, UserInfo userInfo) {
				closeProgress();
				// Both branches store the model and open the parent screen, and only a zero result
				// code attaches the IM user profile first, so the screen still opens when the
				// lookup fails.
				if (code==0) {
					model.setTIMUserProfile(userInfo);
					TeacherApplication.model = model;
					ChatParentInfoActivity.launch(HomeWorkStudentInfoDetailsActivity.this, mParent.PARENT_USERID, mParent.getNAME(),"2",-1L);
				}else{
					TeacherApplication.model = model;
					ChatParentInfoActivity.launch(HomeWorkStudentInfoDetailsActivity.this, mParent.PARENT_USERID, mParent.getNAME(),"2",-1L);
				}
			}
		});
	}
}
