package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.adapter.LeaveDetailsForIdImageAdapter;
import com.obderel.flteacher.study.bean.GetIntegralBean;
import com.obderel.flteacher.study.bean.LeaveDetailsBean;
import com.obderel.flteacher.study.response.GetIntegralResponse;
import com.obderel.flteacher.study.response.LeaveDetailsResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.PlayerSeekBar;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one leave request and lets the teacher approve or reject it. Network replies come back
 * through onEventRunEnd and onExceptionEolor, keyed by event code: 0 loads the request, 1 submits
 * the review and 2 marks the request as read. The activity is also the listener for its own
 * clicks, sheet items, grid items and the reward dialog.
 */
public class LeaveDetailsForLeaveIdActivity extends BaseActivity implements View.OnClickListener, ActionSheetDialog.OnSheetItemClickListener, AdapterView.OnItemClickListener,GetIntegralTipDialog.OnIntegralDialogDismissListener {
	private ScrollView sv_content;
	private RelativeLayout rl_default_no_data;
	//头像，姓名，申请时间
	private CircularImage civ_head_image;
	private TextView tv_name, tv_pulish_time;
	// 图片
	private GridViewEx image_gvex;
	// 音频
	private PlayerSeekBar playerSeekBar;
	// 开始时间、结束时间
	private TextView startTimeText, endTimeText;
	//请假内容
	private TextView tv_leave_content;
	// 是否通过
	private TextView tv_select_state;
	private Button btn_function;
	// 不通过原因
	private LinearLayout ll_unpass_reson;
	private EditText et_unpass_reson;

	/**
	 * lauch writes this extra key and getIntentDatas reads it, so both sides must use the same
	 * key.
	 */
	private static final String KEY_ID = "id";

	/**
	 * Stays -1 when the intent carries no id, and getLeaveDatas treats that as nothing to load.
	 */
	private int leaveId;
	private TeacherBean userInfo;
	/**
	 * init hands this same list instance to the image adapter, so adding to it and calling
	 * notifyDataSetChanged is what refreshes the grid.
	 */
	private List<LeaveDetailsBean.Media> listImages = new ArrayList<LeaveDetailsBean.Media>();
	private LeaveDetailsForIdImageAdapter adapterImages;
	/**
	 * Null until the first successful load. submit reads it, and the submit button only becomes
	 * visible from initViewDatas, after this field is set.
	 */
	private LeaveDetailsBean leaveDetailsBean;
	/**
	 * Holds the URL of the last audio item in the media list, because each later audio item
	 * overwrites an earlier one.
	 */
	private String audioPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first because initViews looks up every view, and initEvents and
		// init then use those view fields. init must also run before data arrives, since
		// initViewDatas calls notifyDataSetChanged on the adapter created there.
		setContentView(R.layout.activity_leave_details_for_leave_id);
		getIntentDatas();
		initViews();
		initEvents();
		init();
		getLeaveDatas();
	}

	private void getLeaveDatas() {
		// No request is sent when no id was passed, so the screen stays in its layout's default
		// state.
		if (leaveId != -1) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("LeaveID", leaveId + "");
			// Event code 0 routes the reply to onGetLeaveDataBack.
			pushEvent(0, HttpURL.HTTP_GetLeaveByID, map);
		}
	}

	@Override
	public void onEventRunEnd(int eventCode, String event) {
		super.onEventRunEnd(eventCode, event);
		// Code 2, the read receipt, has no case here, so this class ignores its reply.
		switch (eventCode) {
		case 0:
			onGetLeaveDataBack(event);
			break;
		case 1:
			onReviewBack(event);
			break;
			default:break;
		}
	}

	private void onReviewBack(String event) {
		GetIntegralResponse res = (GetIntegralResponse) ParseUtils.parse(event, GetIntegralResponse.class);
		// Success needs a parsed response with code 200. Any other result, including a parse that
		// returns null, shows the generic failure toast and keeps the screen open.
		if (res != null && 200 == res.getCode()) {
			if (!ValidateUtil.isEmpty(res.getMsg())) {
				SysUtil.showShortToast(this,res.getMsg());
			}else {
				SysUtil.showShortToast(this,R.string.submit_success);
			}
			GetIntegralBean other = res.getOther();
			// With reward data, the screen closes only when the dialog calls back
			// onIntegtalDilogDismiss. Without reward data, finish runs at once.
			if (other != null) {
				new GetIntegralTipDialog(this, other.getADDINTEGRATION(), other.getISFULL(),"审核成功",this).show();
			} else {
				finish();
			}
		}else {
			SysUtil.showShortToast(this, R.string.get_net_datas_fail);
		}
	}

	private void onGetLeaveDataBack(String event) {
		LeaveDetailsResponse res = (LeaveDetailsResponse) ParseUtils.parseJson(event, LeaveDetailsResponse.class);
		// A reply without a response body switches to the no-data panel, and the server's message
		// is shown first if there is one.
		if (res != null && res.getResponse() != null) {
			rl_default_no_data.setVisibility(View.GONE);
			sv_content.setVisibility(View.VISIBLE);
			leaveDetailsBean = res.getResponse();
			initViewDatas();
			// An unread request (TREAD 0) is reported as read as soon as it is displayed.
			if (leaveDetailsBean.getTREAD() == 0) {
				uploadLooked();
			}
		} else {
			if (res != null && !TextUtils.isEmpty(res.getMsg())) {
				SysUtil.showLongToast(this, res.getMsg());
			}
			rl_default_no_data.setVisibility(View.VISIBLE);
			sv_content.setVisibility(View.GONE);
		}
	}

	private void uploadLooked() {
		// Skipped without a message when no user info is available.
		if (userInfo != null) {
			Map<String, String> event = new HashMap<String, String>();
			event.put("UserID", userInfo.getFK_USERID() + "");
			event.put("UserType", "1");
			event.put("AppCode", "2");
			event.put("ID", leaveId + "");
			// Sent under code 2, which has no case in this class's result or error switches.
			pushEvent(2, false, HttpURL.HTTP_IsReadReport, event);
		}
	}

	@Override
	public void onExceptionEolor(int eventCode, String event) {
		// The progress indicator is closed for every code, but only codes 0 and 1 reach the base
		// handler. A failed load also swaps in the no-data panel.
		closeProgress();
		switch (eventCode) {
		case 0:
			rl_default_no_data.setVisibility(View.VISIBLE);
			sv_content.setVisibility(View.GONE);
			super.onExceptionEolor(eventCode, event);
			break;
		case 1:
			super.onExceptionEolor(eventCode, event);
			break;
			default:break;
		}
	}

	private void getIntentDatas() {
		Intent intent = getIntent();
		if (intent != null) {
			// -1 is the sentinel value that getLeaveDatas checks.
			leaveId = intent.getIntExtra(KEY_ID, -1);
		}
	}

	private void initViews() {
		btn_function = (Button) findViewById(R.id.btn_function);
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		rl_default_no_data = (RelativeLayout) findViewById(R.id.rl_default_no_data);
		civ_head_image = (CircularImage) findViewById(R.id.civ_head_image);
		tv_name = (TextView) findViewById(R.id.leave_dispose_detail_tv_name);
		tv_pulish_time = (TextView) findViewById(R.id.leave_dispose_detail_tv_pulish_time);
		startTimeText = (TextView) findViewById(R.id.leave_dispose_detail_startTimeText);
		endTimeText = (TextView) findViewById(R.id.leave_dispose_detail_endTimeText);
		image_gvex = (GridViewEx) findViewById(R.id.leave_dispose_detail_image_gvex);
		playerSeekBar = (PlayerSeekBar) findViewById(R.id.playerSeekBar);
		tv_select_state = (TextView) findViewById(R.id.leave_dispose_detail_tv_select_state);
		ll_unpass_reson = (LinearLayout) findViewById(R.id.leave_dispose_detail_ll_unpass_reson);
		et_unpass_reson = (EditText) findViewById(R.id.leave_dispose_detail_et_unpass_reson);
		tv_leave_content = (TextView) findViewById(R.id.leave_dispose_detail_content);
	}

	private void initViewDatas() {
		// Fills every view from leaveDetailsBean and runs after each successful load.
		MediaUtils.displayImageHeadicon(this, civ_head_image, leaveDetailsBean.getFK_STUDENTUSERID() + "", leaveDetailsBean.getSTUDENTUSERNAME(), leaveDetailsBean.getSTUDENTUSERPHOTOURL());
		tv_name.setText(leaveDetailsBean.getSTUDENTUSERNAME());
		tv_leave_content.setText((leaveDetailsBean.getREASON()));
		// 申请时间
		if (!ValidateUtil.isEmpty(leaveDetailsBean.getLEAVEAPPLYTIME())) {
			tv_pulish_time.setText(TimeUtils.setDataItme(leaveDetailsBean.getLEAVEAPPLYTIME()));
		}
		if (!ValidateUtil.isEmpty(leaveDetailsBean.getSTARTDATE())) {
			startTimeText.setText(TimeUtil.getSimpleDateFormat_YMD(leaveDetailsBean.getSTARTDATE()));
		}
		if (!ValidateUtil.isEmpty(leaveDetailsBean.getENDDATE())) {
			endTimeText.setText(TimeUtil.getSimpleDateFormat_YMD(leaveDetailsBean.getENDDATE()));
		}
		List<LeaveDetailsBean.Media> media = leaveDetailsBean.getMEDIA();
		// Media type 0 goes to the image grid, 1 becomes the audio path and 2 is skipped. For
		// example, types [0, 1, 0, 1] give two grid images, and the audio is the URL of the fourth
		// item.
		if (media != null && media.size() > 0) {
			for (int i = 0; i < media.size(); i++) {
				LeaveDetailsBean.Media med = media.get(i);
				if (med.getMEDIATYPE() == 0) {//图片
					listImages.add(med);
				} else if (med.getMEDIATYPE() == 1) {//音频
					audioPath = med.getMEDIAURL();
				} else if(med.getMEDIATYPE() == 2){//视频

				}
			}
		}
		// The grid and the player are hidden when there is nothing for them to show.
		if (listImages.size() > 0) {
			image_gvex.setVisibility(View.VISIBLE);
			adapterImages.notifyDataSetChanged();
		} else {
			image_gvex.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(audioPath)) {
			playerSeekBar.setVisibility(View.VISIBLE);
			playerSeekBar.setPath(audioPath);
		} else {
			playerSeekBar.setVisibility(View.GONE);
		}

		// Status 0 means rejected, 1 approved and 2 still pending. Only a pending request leaves
		// the state label clickable and the submit button visible. For a rejection, the reason box
		// is shown read-only, and only when a reply text exists.
		if (leaveDetailsBean.getLEAVESTATUS() == 0) {// 不同意
			tv_select_state.setClickable(false);
			tv_select_state.setText("不通过");
			btn_function.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(leaveDetailsBean.getREPLYCONTENT())) {
				et_unpass_reson.setEnabled(false);
				ll_unpass_reson.setVisibility(View.VISIBLE);
				et_unpass_reson.setText(leaveDetailsBean.getREPLYCONTENT());
			}
		} else if (leaveDetailsBean.getLEAVESTATUS() == 1) {// 已经处理，并且同意
			tv_select_state.setClickable(false);
			ll_unpass_reson.setVisibility(View.GONE);
			tv_select_state.setText("通过");
			btn_function.setVisibility(View.GONE);
		} else if (leaveDetailsBean.getLEAVESTATUS() == 2) {
			tv_select_state.setClickable(true);
			tv_select_state.setText("通过");
			btn_function.setText("完成");
			btn_function.setVisibility(View.VISIBLE);
		}

	}

	private void initEvents() {
		findViewById(R.id.but_reload).setOnClickListener(this);
		btn_function.setOnClickListener(this);
		tv_select_state.setOnClickListener(this);
		image_gvex.setOnItemClickListener(this);
	}

	private void init() {
		// userInfo may be null. uploadLooked checks for that and submit does not.
		userInfo = getUsetIfor();
		setBackListener();
		setDefinedTitle("请假记录");
		// The adapter shares listImages rather than copying it.
		adapterImages = new LeaveDetailsForIdImageAdapter(this, listImages, R.layout.item_leave_for_id_image);
		image_gvex.setAdapter(adapterImages);
	}

	/**
	 * Entry point for other screens: it puts the id under KEY_ID and starts this activity.
	 */
	public static void lauch(Context context, int id) {
		Intent intent = new Intent(context, LeaveDetailsForLeaveIdActivity.class);
		intent.putExtra(KEY_ID, id);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leave_dispose_detail_tv_select_state:
			// The items are added as unpass and then pass. onClick(int) treats which 1 as unpass
			// and 2 as pass.
			ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
			sheetDialog.addSheetItem(getString(R.string.unpass), null, this);
			sheetDialog.addSheetItem(getString(R.string.pass), null, this);
			sheetDialog.show();
			break;
		case R.id.but_reload:
			getLeaveDatas();
			break;
		case R.id.btn_function:
			// The visibility of the reason box is the only record of the chosen outcome. Visible
			// means rejection (status 0) and needs a non-blank trimmed reason; hidden means
			// approval (status 1) with an empty reply.
			if (ll_unpass_reson.getVisibility() == View.VISIBLE) {
				String content = et_unpass_reson.getText().toString().trim();
				if (!ValidateUtil.isEmpty(content)) {
					submit(content, 0);
				} else {
					SysUtil.showShortToast(this, R.string.et_leave_content_hint);
				}
			} else {
				submit("", 1);
			}
			break;
			default:break;
		}
	}

	private void submit(String replyContent, int leaveStatus) {
		Map<String, String> event = new HashMap<String, String>();
		// Uses the leave id from the loaded details rather than leaveId from the intent. Event
		// code 1 routes the reply to onReviewBack.
		event.put("LeaveID", String.valueOf(leaveDetailsBean.getFK_LEAVEID()));
		event.put("ReplyUserID", userInfo.getFK_USERID() + "");
		event.put("ReplyContent", replyContent);
		event.put("LeaveStatus", String.valueOf(leaveStatus));
		pushEvent(1, true, HttpURL.HTTP_ReplyLeave, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the screen is paused, while the player is released only in
		// onDestroy.
		playerSeekBar.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		playerSeekBar.release();
	}

	@Override
	public void onClick(int which) {
			switch (which) {
			case 1:
				// Only changes what the screen shows; nothing is sent until btn_function is
				// pressed.
				ll_unpass_reson.setVisibility(View.VISIBLE);
				tv_select_state.setText(getString(R.string.unpass));
				break;
			case 2:
				ll_unpass_reson.setVisibility(View.GONE);
				tv_select_state.setText(getString(R.string.pass));
				break;
				default:break;
			}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Builds the URL list in listImages order, the same order the grid adapter uses, so
		// position selects the picture that was tapped.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < listImages.size(); i++) {
			list.add(listImages.get(i).getMEDIAURL());
		}
		// 浏览大图
		toLookBigPicture(list, position, true);
	}

	@Override
	public void onIntegtalDilogDismiss() {
		// Runs when the reward dialog opened in onReviewBack is dismissed, which closes the screen
		// after a review.
		finish();
	}
}
