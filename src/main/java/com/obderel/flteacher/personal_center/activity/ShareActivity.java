/*
 * Shows a QR code for sharing. On start it requests the code's image URL with UserType "0" under
 * code 0, then loads that image into a 200dp square view. A missing or empty URL, or a failed
 * request, shows the no-data view, whose reload button sends the same request again.
 */
package com.obderel.flteacher.personal_center.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.personal_center.response.BarCodeUrlResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.ScreanUtils;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码分享
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_centre_tv;
	private Context context;
	private ImageView imageView;

	private RelativeLayout rl_default_no_data,rl_content;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findView();
		init();
		getData();
	}

	private void getData() {
		Map<String,String> map=new HashMap<>();
		map.put("UserType","0");
		// Code 0 routes the reply to onEventRunEnd and any error to onExceptionEolor.
		pushEvent(0,true, HttpURL.HTTP_GetTwoDimenCode,map);

	}

	private void init() {
		title_centre_tv.setText("分享");
	}

	private void findView() {
		context = this;
		// Hides the refresh tip view in this layout.
		findViewById(R.id.tv_refresh_tip).setVisibility(View.INVISIBLE);
		imageView = (ImageView) findViewById(R.id.share_photoView);
		findViewById(R.id.back_tv).setOnClickListener(this);
		title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
		rl_default_no_data= (RelativeLayout) findViewById(R.id.rl_default_no_data);
		findViewById(R.id.but_reload).setOnClickListener(this);
		rl_content= (RelativeLayout) findViewById(R.id.rl_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_tv:
				finish();
				break;
			case R.id.but_reload:
				getData();
				break;
		}
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		switch(code){
			case 0:
				BarCodeUrlResponse res = (BarCodeUrlResponse) ParseUtils.parseJson(event,BarCodeUrlResponse.class);
				// Needs a parsed reply with a non-empty CODEURL; otherwise the no-data view is
				// shown and the content view keeps whatever visibility it had.
				if(res!=null&&res.getResponse()!=null&&!TextUtils.isEmpty(res.getResponse().getCODEURL())){
					rl_content.setVisibility(View.VISIBLE);
					rl_default_no_data.setVisibility(View.GONE);
					// Width and height are both 200dp converted to pixels for this screen; the
					// last argument is passed as 0.
					TeacherApplication.setBitmapEx(imageView,
							res.getResponse().getCODEURL(),ScreanUtils.dip2px(this,200),ScreanUtils.dip2px(this,200),0);
				}else{
					rl_default_no_data.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		// The base handler runs first for every code; only code 0 also shows the no-data view.
		super.onExceptionEolor(code, event);
		switch(code){
			case 0:
				rl_default_no_data.setVisibility(View.VISIBLE);
				break;
			default:break;
		}
	}
}
