/*
 * Hosts the list of notices the user has sent. It sets the title and back button, then adds a
 * NoticePublishedFragment, which does all of the loading and display, into messageoa_my_send_fl.
 */
package com.obderel.flteacher.study.messageOA;

import android.os.Bundle;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.study.activity.Franmet.NoticePublishedFragment;

/**
 * 我已发送的APP通知, 列表与通知管理中的"已发送"相同
 */
public class MessageMySendActivity extends BaseFranmetActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageoa_my_send_activity);
		setDefinedTitle("已发通知");
		setBackListener();
		// The fragment is added inside onCreate, so it is attached as soon as the screen is
		// created.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.messageoa_my_send_fl, new NoticePublishedFragment()).commit();
	}
}
