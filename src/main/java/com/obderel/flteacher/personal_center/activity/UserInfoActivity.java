/*
 * Shows a teacher's profile in one of two modes, chosen by whether the launching intent carries a
 * "tea_id" extra. For another teacher, the profile is fetched with request code 2 and a
 * message/call row is shown. For the user's own profile, data comes from local storage and the
 * edit listeners are wired. Saving sends the form with request code 0; on success the IM nickname
 * is set and the bean is stored as JSON under "USER_TEACHER". A picked picture is Base64-encoded
 * off the UI thread and uploaded with code 1, then set as the IM face URL. onEventRunEnd routes
 * each reply by these request codes.
 */
package com.obderel.flteacher.personal_center.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.personal_center.response.UpLoadHeadImageResponse;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.Base64String;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpBean;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.poupwindows.PopWindowChoiseHeadImage;
import com.obderel.flteacher.view.poupwindows.PopWindowChoiseSex;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户个人资料界面
 * 
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener {
	/**
	 * The message/call row and its tip only matter in the other-teacher mode, where getIntentData
	 * makes them visible.
	 */
	private TextView tv_call_phone_tip, tv_send_message, tv_do_call;
	private LinearLayout ll_message_phone;
	private ImageView image_head, image_head_arrow;
	private TextView et_phone;
	private EditText et_teacherName;
	private EditText et_gender, et_graduatedSchool, et_recordSchooling, et_ofschoolage, et_theTitle;
	private TextView et_address;
	private TextView tv_birthDate, tv_workerNumber, tv_deptName, tv_integration;
	private LinearLayout ly_birthDate;
	private Button btn_function;
	private PopWindowChoiseSex popWindowChoiseSex;
	private PopWindowChoiseHeadImage popWindowChoiseHeadImage;

	private DatePickerDialog datePickerDialog;
	/**
	 * Holds either the locally stored bean or the fetched one. Edits mutate it in place before
	 * upload, and null makes the save and avatar paths show failure toasts.
	 */
	private TeacherBean userInfo;

	private Context context;
	/**
	 * Only the value 1 colours the send-message label cyan and lets a tap open the chat screen.
	 */
	private int isRegiter = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		setBackListener();
		setDefinedTitle("个人资料");
		// Views must be found before getIntentData runs, because both modes set visibility and
		// text on them.
		initViews();
		getIntentData();
	}

	/**
	 * 找View
	 */
	private void initViews() {
		context = this;
		btn_function = (Button) findViewById(R.id.btn_function);
		image_head = (ImageView) findViewById(R.id.image_head);
		et_teacherName = (EditText) findViewById(R.id.et_teacherName);
		et_gender = (EditText) findViewById(R.id.et_gender);
		tv_workerNumber = (TextView) findViewById(R.id.tv_workerNumber);
		et_theTitle =(EditText) findViewById(R.id.et_theTitle);
		et_ofschoolage = (EditText) findViewById(R.id.et_ofschoolage);
		et_recordSchooling = (EditText) findViewById(R.id.et_recordSchooling);
		et_phone = (TextView) findViewById(R.id.et_phone);
		tv_integration = (TextView) findViewById(R.id.tv_integration);
		ly_birthDate = (LinearLayout) findViewById(R.id.ly_birthDate);
		tv_birthDate = (TextView) findViewById(R.id.tv_birthDate);
		et_address = (TextView) findViewById(R.id.et_address);
		tv_deptName = (TextView) findViewById(R.id.tv_deptName);
		et_graduatedSchool = (EditText) findViewById(R.id.et_graduatedSchool);
		image_head_arrow = (ImageView) findViewById(R.id.tea_user_info_image_head_arrow);
		ll_message_phone = (LinearLayout) findViewById(R.id.tea_user_info_ll_message_phone);
		tv_do_call = (TextView) findViewById(R.id.tea_user_info_tv_do_call);
		tv_call_phone_tip = (TextView) findViewById(R.id.tea_user_info_tv_call_phone_tip);
		tv_send_message = (TextView) findViewById(R.id.tea_user_info_tv_send_message);
	}

	/**
	 * 加数据
	 */
	private void initDatas() {
		// Guards both callers: the local load can return null, and the fetch path calls this only
		// after a successful reply.
		if(userInfo == null) return;
		MediaUtils.displayImageHeadicon(this,image_head,""+userInfo.getFK_USERID(),userInfo.getNAME(),userInfo.getPHOTOURL());
		et_teacherName.setText(userInfo.getNAME());
		int gender = userInfo.getGENDER();
		// Gender 0 shows female text and 1 shows male text, the same encoding the sex popups write
		// back. Any other value leaves the field as laid out.
		if (gender == 0) {
			et_gender.setText("女");
		} else if (gender == 1) {
			et_gender.setText("男");
		}
		tv_workerNumber.setText(userInfo.getACCOUNTNAME());
		et_theTitle.setText(userInfo.getTHETITLE());
		et_ofschoolage.setText(userInfo.getOFSCHOOLAGE());
		et_recordSchooling.setText(userInfo.getRECORDSCHOOLING());
		et_phone.setText(userInfo.getPHONE());
		// Prefixing with an empty string turns the numeric points value into text.
		tv_integration.setText(""+userInfo.getINTEGRATION());
		tv_deptName.setText(userInfo.getORGANIZATIONNAME());
		et_graduatedSchool.setText(userInfo.getGRADUATIONSCHOOL());
		tv_birthDate.setText(userInfo.getBIRTHDAY());
		tv_call_phone_tip.setText(userInfo.getPHONE());
	}

	private void getIntentData() {
		Intent intent = getIntent();
		String tea_id = intent.getStringExtra("tea_id");

		isRegiter = intent.getIntExtra("is_register",0);// 得到老师的注册状态   0 ：未注册    1：已注册

		// A missing or empty extra means the user's own profile. Any non-empty id triggers a
		// request whose reply arrives in onEventRunEnd case 2.
		if(!TextUtils.isEmpty(tea_id)){
			initViewForOtherTea();
			Map<String, String> event = new HashMap<>();
			event.put("UserID", ""+tea_id);
			pushEvent(2, true, HttpURL.HTTP_GetUserWithID, event);
		}else {
			// 自己的用户信息  隐藏控件   初始化事件  初始化本地数据
			ll_message_phone.setVisibility(View.GONE);
			image_head_arrow.setVisibility(View.VISIBLE);
			initEvents();
			// 本地获取userinfo数据
			userInfo = getUsetIfor();
			initDatas();
		}
	}

	private void initViewForOtherTea() {
		ll_message_phone.setVisibility(View.VISIBLE);
		image_head_arrow.setVisibility(View.GONE);

		tv_send_message.setOnClickListener(this);
		tv_do_call.setOnClickListener(this);

		// Unregistered teachers get a grey label, and onClick also ignores taps on it.
		if (isRegiter == 1){
			tv_send_message.setTextColor(getResources().getColor(R.color.text_cyan_tv));
		}else {
			tv_send_message.setTextColor(getResources().getColor(R.color.text_hei_grayn));
		}
	}

	/**
	 * 监听事件
	 */
	private void initEvents() {
		// Only own-profile mode registers these, so another teacher's profile cannot be edited or
		// saved.
		et_phone.setOnClickListener(this);
		et_address.setOnClickListener(this);
		ly_birthDate.setOnClickListener(this);
		et_gender.setOnClickListener(this);
		image_head.setOnClickListener(this);
		btn_function.setOnClickListener(this);
	}

	/**
	 * View点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_tv:
			finish();
			break;
		case R.id.et_phone://更改手机号
			Intent intent=new Intent(this,CheckPasswordForBoundPhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.image_head://修改头像
			Intent intent1=new Intent(this,ModifyHeadImageActivity.class);
			startActivity(intent1);
			break;
		case R.id.et_address:
			Intent intent2=new Intent(this,ModifyUserInfoActivity.class);
			startActivity(intent2);
			break;
		case R.id.ly_birthDate://出生日期
			choiseDate();
			break;
		case R.id.et_gender://性别
			// The chosen code is written straight into the bean, and upLoadUserInfo later sends it
			// as "Gender".
			popWindowChoiseSex = new PopWindowChoiseSex(this);
			popWindowChoiseSex.setCheckSexListener(new PopWindowChoiseSex.OnCheckedSexListener() {
				@Override
				public void onCheckedSex(int sex, String sexStr) {
					if (userInfo != null) {
						userInfo.setGENDER(sex);
					}
					et_gender.setText(sexStr);
				}
			});
			popWindowChoiseSex.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tea_user_info_tv_send_message:
			if (userInfo != null && isRegiter == 1){
				// Opens chat with the teacher's user id as the peer id and the name as the title.
				IMChatActivity.launch(UserInfoActivity.this, userInfo.getNAME(), String.valueOf(userInfo.getFK_USERID()), "", -1L);
			}
			break;
		case R.id.tea_user_info_tv_do_call:
			if (userInfo != null && !TextUtils.isEmpty(userInfo.getPHONE())){
				// ACTION_DIAL only fills in the dialer, so the user still confirms the call. The
				// number is trimmed first, because surrounding spaces would land in the tel: URI.
				Intent callIntent = new Intent(Intent.ACTION_DIAL , Uri.parse("tel:"+ userInfo.getPHONE().trim()));
				startActivity(callIntent);
			}
			break;
		case R.id.btn_function://保存
			upLoadUserInfo();
			break;
		default:
			break;
		}
	}

	// 获取取相册或者相机的返回图片路径
	@Override
	protected void onPicturePath(final String filePath) {
		super.onPicturePath(filePath);
		/**
		 * 更新头像  --修改服务器中的头像信息
		 * */
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Scaling and encoding the image runs on a worker thread. The map and request are
				// then built back on the UI thread, where userInfo and pushEvent are used.
				final String data = Base64String.getScaleBase64Bitmap(filePath);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Map<String, String> map = new HashMap<String, String>();
						if (userInfo != null) {
							map.put("UserID", "" + userInfo.getFK_USERID());
							map.put("FileData", data);
							// The upload always declares PNG, whatever format the chosen file had.
							map.put("FileType", "image/png");
							pushEvent(1, HttpURL.HTTP_UpdateUserHeader, map);
						} else {
							SysUtil.showShortToast(UserInfoActivity.this, "修改头像失败！");
						}
					}
				});
			}
		}).start();

	}

	/**
	 * 上传用户信息
	 */
	private void upLoadUserInfo() {
		if (userInfo == null) {
			SysUtil.showShortToast(this, "修改用户信息失败！");
		} else {
			Map<String, String> map;
			// Name, birthday and address are read from the views and copied into the bean, so the
			// bean matches what is sent. Gender comes from the bean as the popup set it. The other
			// fields are sent as the bean currently holds them.
			String name = et_teacherName.getText().toString();
			userInfo.setNAME(name);
			String birthDay = tv_birthDate.getText().toString();
			userInfo.setBIRTHDAY(birthDay);
			String address = et_address.getText().toString();
			userInfo.setADDRESS(address);
			map = new HashMap<String, String>();
			map.put("UserID", "" + userInfo.getFK_USERID());
			map.put("Name", name);
			map.put("Gender", "" + userInfo.getGENDER());
			map.put("Birthday", birthDay);
			map.put("Address", address);
			map.put("GraduationSchool",userInfo.getGRADUATIONSCHOOL());
			map.put("RecordSchooling", userInfo.getRECORDSCHOOLING());
			map.put("TheTitle", userInfo.getTHETITLE());
			map.put("Ofschoolage",userInfo.getOFSCHOOLAGE());
			// Request code 0 routes the reply to onModifyUserInfoBack.
			pushEvent(0, true, HttpURL.HTTP_ModifyTeacherInfo, map);
		}
	}

	/**
	 * 网络返回数据走这个方法
	 */
	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		// Each code matches the first argument of a pushEvent call in this class: 0 is the save, 1
		// the head upload, 2 the other-teacher fetch.
		switch (code) {
		case 0:
			onModifyUserInfoBack(event);
			break;
		case 1:
			onUpLoadHeadImageBack(event);
			break;
		case 2:  // 获取老师用户信息
			UserInfoResponse response= gson.fromJson(event, UserInfoResponse.class);
			// A null parse, a code other than 200 or an empty payload all show the no-data toast
			// and leave userInfo untouched.
			if (response == null||!(200 == response.code)||ValidateUtil.isEmpty(response.response)) {
				SysUtil.showShortToast(context, R.string.no_data);
			}else {
				userInfo=response.response.teacher;
				initDatas();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 上传头像返回
	 * 
	 * @param json
	 */
	private void onUpLoadHeadImageBack(String json) {
		UpLoadHeadImageResponse  res=(UpLoadHeadImageResponse) ParseUtils.parseJson(json, UpLoadHeadImageResponse.class);
		// Success needs code "200" and a non-empty URL in the response. Anything else, including a
		// null parse, falls to the failure toast.
		if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200") && res.getResponse() != null && !TextUtils.isEmpty(res.getResponse().getUrl())) {
			String url2 = res.getResponse().getUrl();
			setHeadImage(url2);
		}else{
			SysUtil.showShortToast(this, "修改头像失败！");
		}
	}

	/**
	 * 让腾讯服务器更新头像
	 * 
	 * @param url
	 *            头像地址
	 */
	private void setHeadImage(final String url) {
		// The new URL is applied locally only after the IM profile accepts it. On error, neither
		// the image, the bean nor the stored JSON changes.
		TIMFriendshipManager.getInstance().setFaceUrl(url,new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
        		SysUtil.showShortToast(UserInfoActivity.this, "修改头像失败！");
            }

            @Override
            public void onSuccess() {
        		SysUtil.showShortToast(UserInfoActivity.this, "修改头像成功！");
        		AsyncLoadImage.loadNetImage(image_head, url, R.drawable.user);
        		userInfo.setPHOTOURL(url);
        		String jsonInfo=gson.toJson(userInfo);
        		// Storing the bean lets onResume and later screens read the new photo URL from
        		// local storage.
        		PreferencesService.setSetting_Str(UserInfoActivity.this, "USER_TEACHER", jsonInfo);
            }

		});
	}

	/**
	 * 解析修改用户信息返回数据
	 * 
	 * @param json
	 */
	private void onModifyUserInfoBack(String json) {
		SimpleResponse  res=(SimpleResponse) ParseUtils.parseJson(json, SimpleResponse.class);
		if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")) {
			// The server has already accepted the save here. The nickname call only decides
			// whether the local copy is stored and which toast appears.
			setNickName();
		} else {
			SysUtil.showShortToast(UserInfoActivity.this, "修改信息失败！");
		}
	}

	/**
	 * 设置腾讯服务器中的昵称
	 * 
	 */
	private void setNickName() {
		TIMFriendshipManager.getInstance().setNickName(userInfo.getNAME(), new TIMCallBack(){
		    @Override
		    public void onError(int errorCode, String errorDesc) {//错误回调
        		SysUtil.showShortToast(UserInfoActivity.this, "修改信息失败！");
		    }
            @Override
            public void onSuccess() {//成功回调

        		// The bean already carries the edited name, birthday and address from
        		// upLoadUserInfo, so saving it keeps local storage in line with what was sent.
        		String jsonInfo = gson.toJson(userInfo);
        		PreferencesService.setSetting_Str(UserInfoActivity.this, "USER_TEACHER", jsonInfo);
        		SysUtil.showShortToast(UserInfoActivity.this, "修改信息成功！");
            }
		});

	}

	/**
	 * 选择出生日期
	 */
	private void choiseDate() {
		Calendar calendar = Calendar.getInstance();
		// The dialog opens on today's date; the listener rejects future picks.
		datePickerDialog = new DatePickerDialog(UserInfoActivity.this,
				new MyOnDateSetListener(), calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	private class MyOnItemClickListenerForHeadImage implements OnClickListener {
		@Override
		public void onClick(View v) {
			// 先消掉窗口
			popWindowChoiseHeadImage.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.but_photograph:
				initCamera(true);
				break;
			// 打开相册
			case R.id.but_open_album:
				openPohot(true);
				break;
			// 取消
			case R.id.but_cancel:
				popWindowChoiseHeadImage.dismiss();
				break;
			default:
				break;
			}
		}
	}

	private class MyOnItemClickListenerForSex implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Dismisses first, so every tap closes the popup before the choice is applied. tv_man
			// writes 1 and tv_woman writes 0, matching initDatas.
			popWindowChoiseSex.dismiss();
			switch (v.getId()) {
			// 男
			case R.id.tv_man:
				if (userInfo != null) {
					userInfo.setGENDER(1);
				}
				et_gender.setText("男");
				break;
			// 女
			case R.id.tv_woman:
				if (userInfo != null) {
					userInfo.setGENDER(0);
				}
				et_gender.setText("女");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 监听datePickerDialog
	 */
	private class MyOnDateSetListener implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// A rejected date leaves the previous birthday text in place.
			if (!chechDate(year, monthOfYear, dayOfMonth)) {
				SysUtil.showShortToast(context, "这一天还没有到来呢！");
				return;
			}
			// DatePicker months are zero-based, so month index 0 on day 5 of year 2000 is shown as
			// "2000-1-5", without zero padding.
			tv_birthDate.setText(year + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth);
		}

		private boolean chechDate(int year, int monthOfYear, int dayOfMonth) {
			// Compares year, then month, then day against today. Example: with today at month
			// index 2, day 10, a pick of month 2 day 11 in the same year returns false, while
			// month 2 day 10 returns true. Any earlier year returns true.
			Calendar calendar = Calendar.getInstance();
			// 先比较年
			if (calendar.get(Calendar.YEAR) < year)
				return false;
			else if (calendar.get(Calendar.YEAR) == year) {
				// 然后比较月
				if (calendar.get(Calendar.MONTH) < monthOfYear)
					return false;
				else if (calendar.get(Calendar.MONTH) == monthOfYear) {
					// 最后比较日
					if (calendar.get(Calendar.DAY_OF_MONTH) < dayOfMonth)
						return false;
				}
			}
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Local user info is re-read on every resume of the own profile, so the head image and
		// phone are refreshed when returning from the screens opened in onClick.
		TeacherBean info=initLocalUserInfo();
		if (info!=null && TextUtils.isEmpty(getIntent().getStringExtra("tea_id"))) {
			MediaUtils.displayImageHeadicon(this,image_head,""+info.getFK_USERID(),info.getNAME(),info.getPHOTOURL());
			et_phone.setText(info.getPHONE());
			// Address is filled only here, because initDatas never sets it. In other-teacher mode
			// the field keeps its layout text.
			et_address.setText(info.getADDRESS());
		}

	}

	/**
	 * Gson target for the other-teacher fetch, shaped as a response object holding a teacher
	 * object. The numeric code comes from HttpBean and is compared with 200 in onEventRunEnd.
	 */
	class UserInfoResponse extends HttpBean {
		userInfo response;
	}

	class userInfo {
		public TeacherBean teacher;
	}

}
