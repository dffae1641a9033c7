/*
 * Callback fired when a chat avatar is tapped, given the conversation and the tapped message.
 */
package com.obderel.flteacher.jgim.listener;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

public interface HeadListener {
	
	
	public void HeadClickListener(Conversation mConv,Message message);

}
