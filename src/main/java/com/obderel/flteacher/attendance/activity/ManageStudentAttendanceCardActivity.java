/*
 * Shows the attendance card bound to the current user and lets them bind or replace it. onCreate
 * reads the card number from the launching intent, binds the views and click listeners, then init
 * registers with EventBus and shows either the bound panel or the unbound panel. Both the rebind
 * text and the add icon open ModifyStudentAttendanceCardActivty, which posts a
 * ModifyAttendanceEvent after a successful bind. The subscriber here takes the new number from
 * that event and redraws the panels. The EventBus registration made in init is released in
 * onDestroy.
 */
package com.obderel.flteacher.attendance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.attendance.event.ModifyAttendanceEvent;
import com.obderel.flteacher.utils.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ManageStudentAttendanceCardActivity extends BaseActivity implements View.OnClickListener{

	private static final String CARD_KEY="card_key";
	private String cardNumber;//考勤卡号
	private TextView tv_name;
	private RelativeLayout rl_binded;//已绑定
	private LinearLayout ll_not_bind;//未绑定
	private TextView tv_card_number;//考勤卡号
	private TextView tv_rebind;//重新绑定
	private TeacherBean userInfo;
	private ImageView iv_add_card;//添加卡号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_student_attendance_card);
		// Must run before init, because setCardInfo reads cardNumber to decide which panel to
		// show.
		getIntentDatas();
		initViews();
		initEvents();
		init();
	}
	
	private void getIntentDatas() {
		Intent intent = getIntent();
		if (intent != null) {
			cardNumber = intent.getStringExtra(CARD_KEY);
		}
	}
	public static void launch(Activity activty,String cardNumber) {
		Intent intent=new Intent(activty, ManageStudentAttendanceCardActivity.class);
		intent.putExtra(CARD_KEY, cardNumber);
		activty.startActivity(intent);
	}
	
	private void initViews() {
		rl_binded = (RelativeLayout) findViewById(R.id.rl_binded);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_rebind = (TextView) findViewById(R.id.tv_rebind);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		ll_not_bind = (LinearLayout) findViewById(R.id.ll_not_bind);
		iv_add_card = (ImageView) findViewById(R.id.iv_add_card);
	}
	
	private void initEvents() {
		tv_rebind.setOnClickListener(this);
		iv_add_card.setOnClickListener(this);
	}
	
	private void init() {
		setBackListener();
		this.setDefinedTitle("考勤卡号");
		// Registration happens before the user check. On failure, finish still leads to onDestroy,
		// which unregisters.
		EventBus.getDefault().register(this);
		userInfo=getUsetIfor();
		if (userInfo!=null) {
			setCardInfo();
		}else {
			SysUtil.showShortToast(this, "初始化失败！");
			finish();
		}
	}
	
	private void setCardInfo() {
		// A null or empty number shows the unbound panel. Any other value shows the bound panel
		// with the card number and the user's name.
		if (TextUtils.isEmpty(cardNumber)) {
			this.rl_binded.setVisibility(View.GONE);
			this.ll_not_bind.setVisibility(View.VISIBLE);
		}else {
			this.rl_binded.setVisibility(View.VISIBLE);
			this.ll_not_bind.setVisibility(View.GONE);
			this.tv_card_number.setText(cardNumber);
			this.tv_name.setText(userInfo.getNAME());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	//卡号修改后刷新显示
	@Subscribe
	public void onEventMainThread(ModifyAttendanceEvent event) {
		if (event!=null) {
			// The event's number replaces the one from the intent, so a later rebind starts from
			// the new card.
			this.cardNumber=event.getAttendanceCardNumber();
			setCardInfo();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_rebind://重新绑定
			// Both actions open the same edit screen and pass the current number so its input is
			// prefilled.
			ModifyStudentAttendanceCardActivty.launch(this, cardNumber);
			break;
		case R.id.iv_add_card://添加卡号
			ModifyStudentAttendanceCardActivty.launch(this, cardNumber);
			break;

		default:
			break;
		}
	}
	
	
}
