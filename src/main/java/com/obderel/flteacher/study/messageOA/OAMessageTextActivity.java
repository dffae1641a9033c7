/*
 * Shows five buttons, and each one sends a GET request through pushEventGet to a different HttpURL
 * list endpoint: organizations in scope, organization departments, duties, organization grades, or
 * group users. Every request uses event id 0, the flag true and an empty parameter map. Nothing in
 * this class handles the responses.
 */
package com.obderel.flteacher.study.messageOA;

import android.os.Bundle;
import android.view.View;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.HashMap;
import java.util.Map;

public class OAMessageTextActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_message_addresssee_activity);
		findViewById(R.id.oa_addressee_btn_0).setOnClickListener(mClickListener);
		findViewById(R.id.oa_addressee_btn_1).setOnClickListener(mClickListener);
		findViewById(R.id.oa_addressee_btn_2).setOnClickListener(mClickListener);
		findViewById(R.id.oa_addressee_btn_3).setOnClickListener(mClickListener);
		findViewById(R.id.oa_addressee_btn_4).setOnClickListener(mClickListener);
	}

	/**
	 * Each button id maps to exactly one getData_N method, and ids that do not match any case are
	 * ignored.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.oa_addressee_btn_0:
				getData_0();
				break;
			case R.id.oa_addressee_btn_1:
				getData_1();
				break;
			case R.id.oa_addressee_btn_2:
				getData_2();
				break;
			case R.id.oa_addressee_btn_3:
				getData_3();
				break;
			case R.id.oa_addressee_btn_4:
				getData_4();
				break;
			}
		}
	};

	private void getData() {
		
	}
	private void getData_0() {
		// The map stays empty, so the endpoint is called with no query parameters.
		Map<String, String> data = new HashMap<>();
		pushEventGet(0, true, HttpURL.message_get_OrgsInScope_list, data);
	}
	private void getData_1() {
		Map<String, String> data = new HashMap<>();
		pushEventGet(0, true, HttpURL.message_get_OrgDepts_list, data);
	}
	private void getData_2() {
		Map<String, String> data = new HashMap<>();
		pushEventGet(0, true, HttpURL.message_get_Dutys_list, data);
	}
	private void getData_3() {
		Map<String, String> data = new HashMap<>();
		pushEventGet(0, true, HttpURL.message_get_OrgGrades_list, data);
	}
	private void getData_4() {
		Map<String, String> data = new HashMap<>();
		pushEventGet(0, true, HttpURL.message_get_GroupUser_list, data);
	}

}
