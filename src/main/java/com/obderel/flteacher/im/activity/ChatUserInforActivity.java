/*
 * Shows the profile of a chat contact and acts on it. onCreate closes the screen when the "ID"
 * extra is empty; otherwise inti resolves the IM conversation, binds the views and, for a group,
 * sets up the owner-only silence button. onCreate then sends request 1 for the user record, and
 * onEventRunEnd parses the reply and passes it to setDate to fill the student, teacher or parent
 * labels. The clicks open a single chat, dial the shown phone, go back, or flip the member's
 * silence through IMManager, whose state is re-read before and after each change.
 */
package com.obderel.flteacher.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.jgim.listener.GroupListener;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.study.bean.UserInforBeanResponse;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.dialog.AlertDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChatUserInforActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView avatar_iv;// 用户头像
	/**
	 * Target user id from the intent. It is compared with the signed-in user's FK_USERID and used
	 * as the member id in the silence calls.
	 */
	private String ID = "";
	private TextView user_name_tv;// 用户姓名
	private TextView user_sex_tv;// 用户性别
	private TextView user_phone_tv;// 电话号码
	private TextView user_birth_tv;// 生日
	private TextView user_location_tv;// 用户地址
	private TextView user_class_THETITLE_tv;
	private TextView user_class_OFSCHOOLAGE_tv;
	private Button send_massge_bt;
	private Button phone_person_bt;
	private LinearLayout sen_LL;
	private TextView user_class_THETITLE_tosat_tv;
	private TextView user_class_OFSCHOOLAGE_tosat_tv;
	private TextView user_ADDRESS_tv;
	private View user_class_ofschoolage_tosat_ll;
	private View user_class_thetitle_tosat_ll;
	private TextView user_ADDRESS_tosat_tv;
	private TextView title_centre_tv;
	private TextView text_back;
	private LinearLayout user_RECORDSCHOOLING_LL;
	private TextView user_RECORDSCHOOLING_tv;
	private LinearLayout address_ll;

	/* 关于群组的功能 */
	private SQLManagement db;
	private Button btn_function;
	/**
	 * Colour from db.setColors keyed by the signed-in user's id; setDataUserInfo passes it to
	 * TeacherApplication.getBitmap for the default avatar.
	 */
	private int color;
	private TeacherBean bean;
	private String nickName = "";
	private String userKey = "";

	private GroupInfo mGroupInfo;
	private UserInfo mUserInfo;
	private IMManager mManager;

	/**
	 * -1 means a one-to-one conversation; any other value is a group id. The intent read uses the
	 * same -1 default.
	 */
	private long groupID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_user_infor);
		db = new SQLManagement(this);
		ID = getIntent().getStringExtra("ID");
		// A null or empty ID closes the screen before any lookup or request.
		if (TextUtils.isEmpty(ID)) {
			finish();
		} else {
			inti();
			// inti may call finish() when no conversation is found, so the request is not sent for
			// a closing screen.
			if (isFinishing()) {
				return;
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("UserID", "" + ID);

			// Request id 1 is the case that onEventRunEnd parses into UserInforBeanResponse.
			pushEvent(1, HttpURL.HTTP_GetUserWithID, params);

		}
	}

	private void inti() {

		color = db.setColors("" + getUsetIfor().getFK_USERID());
		nickName = getIntent().getStringExtra("nickName");
		userKey = getIntent().getStringExtra("userKey");
		groupID = getIntent().getLongExtra("groupID", -1);
		bean = getUsetIfor();

		// 数据可靠性判断
		mManager = IMManager.getInstance();
		// The conversation is looked up by groupID, ID (the user name) and userKey together. If it
		// or its target is null, the screen closes before any view is bound.
		Conversation mConversation = mManager.getConversation(groupID, ID, userKey);

		if (mConversation == null || mConversation.getTargetInfo() == null) {
			finish();
			return;
		}

		// The target is cast by the meaning of groupID, so only one of mUserInfo and mGroupInfo is
		// set; indexOF depends on mGroupInfo for group screens.
		if (groupID == -1) {
			mUserInfo = (UserInfo) mConversation.getTargetInfo();
		} else {
			mGroupInfo = (GroupInfo) mConversation.getTargetInfo();
		}

		user_class_ofschoolage_tosat_ll = findViewById(R.id.user_class_OFSCHOOLAGE_tosat_ll);
		user_class_thetitle_tosat_ll = findViewById(R.id.user_class_THETITLE_tosat_ll);
		text_back = (TextView) findViewById(R.id.back_tv);
		title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
		btn_function = (Button) findViewById(R.id.btn_function);
		avatar_iv = (CircleImageView) findViewById(R.id.avatar_iv);
		user_name_tv = (TextView) findViewById(R.id.user_name_tv);
		user_sex_tv = (TextView) findViewById(R.id.user_sex_tv);
		user_phone_tv = (TextView) findViewById(R.id.user_phone_tv);
		user_birth_tv = (TextView) findViewById(R.id.user_birth_tv);
		user_location_tv = (TextView) findViewById(R.id.user_location_tv);
		address_ll = (LinearLayout) findViewById(R.id.address_ll);

		user_ADDRESS_tosat_tv = (TextView) findViewById(R.id.user_ADDRESS_tosat_tv);

		user_ADDRESS_tv = (TextView) findViewById(R.id.user_ADDRESS_tv);
		sen_LL = (LinearLayout) findViewById(R.id.sen_LL);
		user_class_THETITLE_tv = (TextView) findViewById(R.id.user_class_THETITLE_tv);
		user_class_THETITLE_tosat_tv = (TextView) findViewById(R.id.user_class_THETITLE_tosat_tv);
		user_class_OFSCHOOLAGE_tosat_tv = (TextView) findViewById(R.id.user_class_OFSCHOOLAGE_tosat_tv);
		user_class_OFSCHOOLAGE_tv = (TextView) findViewById(R.id.user_class_OFSCHOOLAGE_tv);
		user_RECORDSCHOOLING_LL = (LinearLayout) findViewById(R.id.user_RECORDSCHOOLING_LL);
		user_RECORDSCHOOLING_tv = (TextView) findViewById(R.id.user_RECORDSCHOOLING_tv);
		send_massge_bt = (Button) findViewById(R.id.send_massge_bt);
		phone_person_bt = (Button) findViewById(R.id.phone_person_bt);

		send_massge_bt.setOnClickListener(this);
		phone_person_bt.setOnClickListener(this);

		text_back.setOnClickListener(this);
		// When bean is null, the send/call row keeps its layout visibility.
		if (bean != null) {
			if (ID.equals(bean.getFK_USERID())) {
				// 给自己发消息
				sen_LL.setVisibility(View.GONE);
			} else {
				sen_LL.setVisibility(View.VISIBLE);
			}
		}

		btn_function.setOnClickListener(this);

		// The silence button is only configured for group conversations; in a one-to-one chat it
		// keeps its layout state.
		if (-1 != groupID) {
			indexOF();
		}

	}

	/**
	 * The button is hidden first and shown only for a public_group whose owner is the signed-in
	 * user. Its text then shows the action that is available: lift silence when the member is
	 * silenced, silence otherwise. A last check hides it again when the profile is the user's own.
	 */
	private void indexOF() {
		btn_function.setVisibility(View.GONE);
		if (mGroupInfo != null) {
			// 如果是群的话，只有群主才有禁言或者禁言回复的权限

			GroupBasicInfo.Type groupType = mGroupInfo.getGroupType();
			if (groupType == GroupBasicInfo.Type.public_group) {
				String fk_userid = bean.getFK_USERID();// 自己用户id
				String groupOwner = mGroupInfo.getGroupOwner();// 群主的id

				if (TextUtils.equals(fk_userid, groupOwner)) {
					boolean keepSilence = mManager.isKeepSilence(mGroupInfo, ID);// 获取该成员是否被禁言
					btn_function.setVisibility(View.VISIBLE);
					if (keepSilence) {
						btn_function.setText(R.string.cancle_shutup);
					} else {
						btn_function.setText(R.string.infor_shutup);
					}
				}
			}
		}
		// 是自己
		if (ID.equals(bean.getFK_USERID())) {
			btn_function.setVisibility(View.GONE);
		}

	}

	/**
	 * Divides the millisecond clock by 1000 and wraps it in a Date, so getTime returns seconds
	 * rather than milliseconds (5,000 ms gives 5).
	 */
	public long getThisSimpleDateFormat() {
		Date curDate = new Date(System.currentTimeMillis() / 1000);// 获取当前时间
		return curDate.getTime();
	}

	/**
	 * The student, teacher and parent blocks are checked in that order and are not exclusive. If
	 * more than one part has a non-empty FK_USERID, the later block overwrites the title, labels
	 * and personal fields. Parts with an empty FK_USERID change nothing.
	 */
	private void setDate(UserInforBeanResponse.User response) {
		UserInforBeanResponse.StudentUser student = response.student;
		UserInforBeanResponse.TeacherUser teacher = response.teacher;
		UserInforBeanResponse.ParentUser parent = response.parent;

		// Student: the address row and schooling row are hidden, and the two info rows are
		// relabelled as class and enrol time.
		if (student != null && !TextUtils.isEmpty(student.FK_USERID)) {
			// 学生
			title_centre_tv.setText(R.string.parecher_text);
			user_ADDRESS_tosat_tv.setText(R.string.studentCode);
			address_ll.setVisibility(View.GONE);
			user_class_THETITLE_tosat_tv.setText(R.string.classes);
			user_class_OFSCHOOLAGE_tosat_tv.setText(R.string.enrollTime);
			user_RECORDSCHOOLING_LL.setVisibility(View.GONE);

			user_class_THETITLE_tv.setText(student.CLASSNAME);
			user_class_OFSCHOOLAGE_tv.setText(student.ENROLLTIME);
			user_class_ofschoolage_tosat_ll.setVisibility(View.GONE);

			setDataUserInfo(student);
		}

		// Teacher: the rows hidden for students are shown again, and the title, school age and
		// schooling values are filled.
		if (teacher != null && !TextUtils.isEmpty(teacher.FK_USERID)) {
			user_class_ofschoolage_tosat_ll.setVisibility(View.VISIBLE);
			// 老师
			title_centre_tv.setText(R.string.teacher_text);
			address_ll.setVisibility(View.VISIBLE);
			user_ADDRESS_tosat_tv.setText(R.string.t_worknum);
			user_class_THETITLE_tosat_tv.setText(R.string.t_positionaltitles);
			user_class_OFSCHOOLAGE_tosat_tv.setText(R.string.t_ofschoolage);
			user_RECORDSCHOOLING_LL.setVisibility(View.VISIBLE);

			user_class_THETITLE_tv.setText(teacher.THETITLE);
			user_class_OFSCHOOLAGE_tv.setText(teacher.OFSCHOOLAGE);
			user_RECORDSCHOOLING_tv.setText(teacher.RECORDSCHOOLING);
			setDataUserInfo(teacher);
		}

		// Parent: the professional rows are hidden and only the shared personal fields are filled.
		if (parent != null && !TextUtils.isEmpty(parent.FK_USERID)) {
			// 家长
			user_class_ofschoolage_tosat_ll.setVisibility(View.GONE);
			title_centre_tv.setText("家长信息");
			address_ll.setVisibility(View.GONE);
			user_ADDRESS_tosat_tv.setText(R.string.t_worknum);
			user_class_THETITLE_tosat_tv.setText(R.string.t_positionaltitles);
			user_class_OFSCHOOLAGE_tosat_tv.setText(R.string.t_ofschoolage);
			user_RECORDSCHOOLING_LL.setVisibility(View.GONE);
			user_class_thetitle_tosat_ll.setVisibility(View.GONE);
			setDataUserInfo(parent);
		}
	}

	/**
	 * Fills the fields common to all three roles. The network avatar loads only when the default
	 * bitmap was built. GENDER "0" is shown as woman and "1" as man; any other value, including
	 * null, clears the text.
	 */
	public void setDataUserInfo(UserInforBeanResponse.BaseUserInfo userInfo) {
		Bitmap map = TeacherApplication.getBitmap(ChatUserInforActivity.this, userInfo.NAME, color, 22);// 设置默认用户图标
		if (map != null) {
			AsyncLoadImage.loadNetImage(avatar_iv, userInfo.PHOTOURL, map);
		}
		user_name_tv.setText(userInfo.NAME);
		if ("0".equals(userInfo.GENDER)) {
			user_sex_tv.setText(R.string.woman);
		} else if ("1".equals(userInfo.GENDER)) {
			user_sex_tv.setText(R.string.man);
		} else {
			user_sex_tv.setText("");
		}
		user_phone_tv.setText(userInfo.PHONE);
		// The phone number is stored as the button tag, which onClick reads. The tag stays null
		// until a response arrives, so the dial button does nothing before that.
		phone_person_bt.setTag(userInfo.PHONE);
		user_birth_tv.setText(userInfo.BIRTHDAY);
		user_location_tv.setText(userInfo.ADDRESS);
		user_ADDRESS_tv.setText(userInfo.ACCOUNTNAME);// 学号或者教师编号

	}

	/**
	 * Extras use the same keys that onCreate and inti read; passing -1 as groupID opens the
	 * one-to-one variant.
	 */
	public static void launch(Activity activity, String id, String nickName, String userKey, long groupID) {
		Intent intent = new Intent(activity, ChatUserInforActivity.class);
		intent.putExtra("groupID", groupID);
		intent.putExtra("ID", id);
		intent.putExtra("nickName", nickName);
		intent.putExtra("userKey", userKey);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_massge_bt:
				if (!TextUtils.isEmpty(ID)) {
					// Opens a one-to-one chat (group id -1), then finishes whatever instances the
					// static activity fields of the chat, group info and member list screens hold,
					// and finally this screen.
					IMChatActivity.launch(this, nickName, ID, userKey, -1);
					if (IMChatActivity.activity != null) {
						IMChatActivity.activity.finish();
					}
					if (GroupInforActivity.activity != null) {
						GroupInforActivity.activity.finish();
					}
					if (MemberListActivity.activity != null) {
						MemberListActivity.activity.finish();
					}
					finish();
				} else {
					SysUtil.showLongToast(this, "数据错误;请重新登录....");
				}
				break;
			case R.id.phone_person_bt:
				String phone = (String) v.getTag();
				if (!TextUtils.isEmpty(phone)) {
					// 意图：想要打电话
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
					startActivity(intent);
				}
				break;
			case R.id.back_tv:
				finish();
				break;
			case R.id.btn_function:// 是群组
				if (mGroupInfo != null) {
					// 获取该成员是否被禁言
					boolean keepSilence = mManager.isKeepSilence(mGroupInfo, ID);
					// Silencing happens at once; lifting silence first asks for confirmation, and
					// the cancel button does nothing.
					if (!keepSilence) {
						modifyGroupMemberInfoSetSilence();// 禁言
					} else {
						new AlertDialog(this).builder().setTitle("回复发言").setMsg("你确定为该成员回复发言吗？").setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								modifyGroupMemberInfoSetSilence();// 禁言回复
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 为群组成员禁言/回复发言；每次设置都是和之前的禁言状态取反，即如果之前该成员被禁言了，再调用本方法，表示重新回复本成员的发言了；如果之前没有禁言，则调用本方法表示禁言
	 */
	private void modifyGroupMemberInfoSetSilence() {
		showProgress();
		boolean keepSilence = mManager.isKeepSilence(mGroupInfo, ID);
		mManager.setGroupMemSilence(mGroupInfo, ID, "", !keepSilence, new GroupListener() {
			@Override
			public void onSuccess(long groupID) {
				closeProgress();
				boolean keepSilence = mManager.isKeepSilence(mGroupInfo, ID);
				if (keepSilence)
					btn_function.setText(R.string.cancle_shutup);
				else
					btn_function.setText(R.string.infor_shutup);
			}

			@Override
			public void onFail(String s) {
				closeProgress();
			}
		});
	}

	@Override
	public void onExceptionEolor(int id, String msg) {
		// A failed request hides the send/call row, so the user cannot message or dial a profile
		// that was not loaded.
		super.onExceptionEolor(id, msg);
		sen_LL.setVisibility(View.GONE);
	}

	@Override
	public void onEventRunEnd(int t_id, String wsMessage) {
		super.onEventRunEnd(t_id, wsMessage);
		switch (t_id) {
			case 1:
				UserInforBeanResponse response = gson.fromJson(wsMessage, UserInforBeanResponse.class);
				// A null body or a missing response field gets the same treatment as a request
				// error, plus a toast.
				if (response != null && response.response != null) {
					UserInforBeanResponse.User content = response.response;
					setDate(content);
				} else {
					sen_LL.setVisibility(View.GONE);
					SysUtil.showLongToast(this, "数据错误....");
				}
				break;

			default:
				break;
		}

	}

}
