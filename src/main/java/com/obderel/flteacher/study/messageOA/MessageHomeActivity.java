/*
 * Hosts the message centre as four fragment pages in a ViewPager, switched by a RadioGroup of four
 * buttons. Each tab change stores the chosen fragment's UserMessageStates in mUserMessageStates.
 * The title button toggles batch selection by calling showButtonView on that object, so it acts on
 * the page last chosen. isManager, read from the OA_MESSAGE authority, drives the button view on
 * the third page, where the batch button is hidden. A child activity returning RESULT_OK with
 * "isRefresh" for REQUEST_CODE_RECEIVED makes the current state object refresh its list.
 */
package com.obderel.flteacher.study.messageOA;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.AuthorityManagementType;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.study.messageOA.adapter.MessageAdapter;
import com.obderel.flteacher.study.messageOA.fragment.MessageAPPFragment;
import com.obderel.flteacher.study.messageOA.fragment.MessageEveryoneFragment;
import com.obderel.flteacher.study.messageOA.fragment.MessageOAFragment;
import com.obderel.flteacher.study.messageOA.fragment.MessageSystemFragment;
import com.obderel.flteacher.study.messageOA.interfac.UserMessageStates;

import java.util.List;

public class MessageHomeActivity extends BaseFranmetActivity {
	
	private MessageAdapter mFragmentAdapter;
	private ViewPager message_home_activity_vp;
	private MessageSystemFragment fragment_0;
	private MessageOAFragment fragment_1;
	private MessageAPPFragment fragment_2;
	private MessageEveryoneFragment fragment_3;
	private Button btn_function;
	private TextView message_home_tv;
	private RadioGroup message_home_rg;
    public List<TeacherClassRoleInfo> roleInfos;
    /**
     * Set once in onCreate and passed to the third page whenever its tab is checked.
     */
    public boolean isManager = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_home_activity);
		
		((TextView) findViewById(R.id.title_centre_tv)).setText("消息通知");
		findViewById(R.id.back_tv).setOnClickListener(mTitleClickListener);
		
		btn_function = (Button) findViewById(R.id.btn_function);
		message_home_tv = (TextView) findViewById(R.id.message_home_tv);
		message_home_tv.setOnClickListener(mTitleClickListener);
		message_home_rg = (RadioGroup) findViewById(R.id.message_home_rg);
		message_home_rg.setOnCheckedChangeListener(mCheckedChangeListener);
		btn_function.setOnClickListener(mTitleClickListener);
		
		message_home_activity_vp = (ViewPager) findViewById(R.id.message_home_activity_vp);
		
		authorityManagement();
		isManager = getauthorityManagement(AuthorityManagementType.OA_MESSAGE);
		
		// Must follow the ViewPager lookup, because initFragment attaches the adapter to it;
		// initView then sets the starting button label.
		initFragment();
		
		initView();
	}
	
	private UserMessageStates mUserMessageStates;
	/**
	 * Each radio button maps to the same page index and fragment field (button 0 to page 0 and
	 * fragment_0, and so on), matching the order in which initFragment adds the fragments.
	 */
	RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// Shown again on every tab change, because checking the third tab hides it.
			btn_function.setVisibility(View.VISIBLE);
			
			switch (group.getCheckedRadioButtonId()) {
			case R.id.message_home_rb_0:
				
				message_home_activity_vp.setCurrentItem(0);
				
				//当前的状态
				mUserMessageStates = fragment_0.mBaseUserMessageStates;
				break;
			case R.id.message_home_rb_1:
				
				message_home_activity_vp.setCurrentItem(1);
				
				//当前的状态
				mUserMessageStates = fragment_1.mBaseUserMessageStates;
				
				break;
			case R.id.message_home_rb_2:
				
				// The third page has no batch button; its button view follows isManager instead.
				btn_function.setVisibility(View.GONE);
				
				message_home_activity_vp.setCurrentItem(2);
				
				//当前的状态
				mUserMessageStates = fragment_2.mBaseUserMessageStates;
				mUserMessageStates.showButtonView(isManager);
				
				break;
			case R.id.message_home_rb_3:
				
				message_home_activity_vp.setCurrentItem(3);
				
				//当前的状态
				mUserMessageStates = fragment_3.mBaseUserMessageStates;
				break;
			}
			
		}
		
	};

	View.OnClickListener mTitleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_tv:
				finish();
				break;
			case R.id.btn_function:
				
				// The label doubles as the mode flag. "批量选择" (batch select) switches to "取消"
				// (cancel) and shows message_home_tv; any other label switches back to batch
				// select and hides it.
				String trim = btn_function.getText().toString().trim();
				if("批量选择".equals(trim)){
					btn_function.setText("取消");
					message_home_tv.setVisibility(View.VISIBLE);
					mUserMessageStates.showButtonView(true);
				}else{
					btn_function.setText("批量选择");
					message_home_tv.setVisibility(View.GONE);
					mUserMessageStates.showButtonView(false);
				}
				
				break;
				
			}
			
		}
	};
	
	private void initFragment() {
		
		// The order of adding defines page positions 0 to 3, which the tab listener's
		// setCurrentItem calls rely on.
		mFragmentAdapter = new MessageAdapter(getSupportFragmentManager());
		fragment_0 = new MessageSystemFragment();
		fragment_1 = new MessageOAFragment();
		fragment_2 = new MessageAPPFragment();
		fragment_3 = new MessageEveryoneFragment();
		
		mFragmentAdapter.addFragment(fragment_0);
		mFragmentAdapter.addFragment(fragment_1);
		mFragmentAdapter.addFragment(fragment_2);
		mFragmentAdapter.addFragment(fragment_3);
		
		message_home_activity_vp.setAdapter(mFragmentAdapter);
		
		message_home_activity_vp.setCurrentItem(0);
		//当前的状态
		mUserMessageStates = fragment_0.mMessageStates;
	}

	private void initView() {
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setText("批量选择");
	}
	
	
	/**
	 * Only REQUEST_CODE_RECEIVED triggers a refresh in onActivityResult; REQUEST_CODE_PUBLISHED is
	 * not handled there.
	 */
	public static final int REQUEST_CODE_RECEIVED = 1;
	public static final int REQUEST_CODE_PUBLISHED = 2;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == Activity.RESULT_OK){
			// A refresh needs both RESULT_OK and a true extra; a missing "isRefresh" extra counts
			// as false.
			boolean isRefresh = data.getBooleanExtra("isRefresh", false);
			if(isRefresh){
				//刷新通知列表
				switch (requestCode) {
				case REQUEST_CODE_RECEIVED:
					
					//当前的状态
					mUserMessageStates.fragmentNotifyDataSetChanged();
					
					break;
				}
				
			}
			
		}
		
	}

}
