/*
 * Changes the clock time of one attendance record and sends it to the server. onCreate reads the
 * record ID, its current time, a direction type and a status from the intent, and keeps only the
 * date part of that time in xgTime. Picking an hour and minute in the time dialog combines that
 * date with the picked time into upTime. The done button sends the ID and upTime, and when
 * onEventRunEnd reports code 0 the screen closes with a toast. The current time appears only as a
 * hint, so nothing is sent until a time has been picked.
 */
package com.obderel.flteacher.attendance.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 修改时间
 * ClassName: ModificationActivity 
 */
public class ModificationActivity extends BaseActivity implements View.OnClickListener {

	private TextView turnover_tv;//进校、离校时间
	private EditText modi_data_tv;//修改时间
	private Calendar calendar = Calendar.getInstance();
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private long timeItme;
	private String ID = "";
	private int type = 3;
	private long timingItmes;
	private String time = "";
	private String upTime = "";
	private String xgTime = "";
	private int state ;//状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification);
		intiTilet("修改时间", "完成", 0, this);
		ID = getIntent().getStringExtra("ID");
		time = getIntent().getStringExtra("time");
		// A type of 0 gives the leaving-school label and 1 gives the entering-school label. Any
		// other value, including the default 3, leaves the label empty.
		type = getIntent().getIntExtra("type", 3);
		state = getIntent().getIntExtra("state", 6);//6无意义
		// xgTime stays null when time is missing or unparseable. In that case every pick yields an
		// empty upTime, so the done button sends nothing.
		xgTime = data(time);
		inti();
	}

	/**
	 * 获取年月日
	 * @param time
	 * @return
	 */
	public String data(String time){
		// Only the leading yyyy-MM-dd of the string is parsed, because
		// SimpleDateFormat.parse(String) ignores trailing text; a date followed by " 08:30" yields
		// just the date. Any failure, including a null argument, is caught and returns null.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
		String times = null;
		try {
			Date date = sdr.parse(time);
			times = sdfs.format(date);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return times;
	}
	/**
	 * 
	 * <p>Title: inti</p>   
	 * <p>Description: 初始化</p>
	 */
	private void inti() {
		SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		turnover_tv = (TextView) findViewById(R.id.turnover_tv);
		modi_data_tv = (EditText) findViewById(R.id.modi_data_tv);
		modi_data_tv.setOnClickListener(this);
		String types = "";
		switch (type) {
		case 0:
			types="离校时间";
			break;

		case 1:
			types="进校时间";
			break;
		}
		turnover_tv.setText(types);
		// The current time is shown only as the hint, reformatted to HH:mm. If it does not match
		// yyyy-MM-dd HH:mm, no hint is set.
		if (!TextUtils.isEmpty(time)) {
			String itme = "";
			try {
				Date date = sdfs.parse(time);
				itme = sdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(itme)) {
				modi_data_tv.setHint(itme);		
			}
		}
		//修改时间颜色
		switch (state) {
		case -1://违规
		case 1://迟到
		case 2://早退
		case 3://缺卡
			modi_data_tv.setHintTextColor(getResources().getColor(R.color.red));
			break;
		case 0:
			modi_data_tv.setHintTextColor(getResources().getColor(R.color.text_hei_grayn));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the back button, the time field and the done button, matched by view id.
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;

		case R.id.modi_data_tv:
			timeStore(true);

			break;

		case R.id.btn_function:
			// An empty upTime means no time was picked or the pick was cancelled, so no request
			// goes out.
			if (!TextUtils.isEmpty(upTime)) {
				Map<String,String> event = new HashMap<String,String>();
				event.put("ID", ID);
				event.put("DateStr", upTime);
				pushEvent(0, HttpURL.HTTP_UpdateAttendInfo, event);
			}
			break;
		}
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		switch (code) {
		case 0:
			finish();
			SysUtil.showShortToast(this, "修改时间成功");
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * <p>Title: timeStore</p>   
	 * timeStore:时间选项控件
	 * @param off
	 */
	private void timeStore(boolean off){
		TimePickerDialog.OnTimeSetListener callBack2;
		//选择时分
		callBack2 = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour,
					int minute) {
				// Zero-pads both parts. For example, hour 7 and minute 5 become 07:05, and upTime
				// becomes xgTime followed by " 07:05:00".
				String hours = hour<10? "0"+hour : hour + "";
				String minutes = minute<10? "0"+minute : minute + "";
				String contentItme = hours + ":" + minutes;
				upTime = TextUtils.isEmpty(xgTime) ? "" : xgTime + " " + contentItme + ":00";
				modi_data_tv.setText(contentItme);
			}
		};
		// The dialog opens at the hour and minute captured when the activity was created, because
		// calendar is built with the field and never refreshed.
		MyTimePickerDialog timePickerDialog = new MyTimePickerDialog(this,
				callBack2, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		timePickerDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == TimePickerDialog.BUTTON_NEGATIVE){
					System.out.println("执行时间取消");
					// The shown text and any earlier pick are cleared.
					modi_data_tv.setText("");
					upTime = "";
				}
			}
		});
		// With both set to false, the dialog can close only through its buttons, so cancelling
		// always goes through the negative listener.
		timePickerDialog.setCanceledOnTouchOutside(false);
		timePickerDialog.setCancelable(false);
		timePickerDialog.show();
	}
	/**
	 * Its onStop override is empty, so the base dialog's own stop handling does not run when the
	 * dialog is dismissed.
	 */
	class MyTimePickerDialog extends TimePickerDialog {
		public MyTimePickerDialog(Context context, OnTimeSetListener callBack,
				int hourOfDay, int minute, boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}
		@Override
		protected void onStop() {
		}
	}

	/**
	 * The extras carry the record ID, type, time and state that onCreate reads back. A state
	 * outside -1 to 3 leaves the hint color unchanged.
	 */
	public static void launch(Activity activty,String ID,int type,String time,int state) {
		Intent intent = new Intent(activty,ModificationActivity.class);
		intent.putExtra("ID", ID);
		intent.putExtra("type", type);
		intent.putExtra("time", time);
		intent.putExtra("state", state);
		activty.startActivity(intent);
	}
}
