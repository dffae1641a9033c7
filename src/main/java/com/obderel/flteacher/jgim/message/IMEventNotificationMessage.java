/*
 * Shows an event notification as a single system text line instead of a chat bubble. It has no
 * save behaviour and a null summary, and showMessage first clears the inherited bubble before
 * deciding what to show.
 */
package com.obderel.flteacher.jgim.message;

import android.content.Context;
import android.view.View;

import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.jgim.adapter.IMChatAdapter;

public class IMEventNotificationMessage extends IMBaseMessage {

	public IMEventNotificationMessage(Message msg) {
		message = msg;
	}

	@Override
	public void save() {
	}

	@Override
	public String getSummary() {

		return null;
	}

	@Override
	public void showMessage(IMChatAdapter.ViewHolder viewHolder, Context context, final int color, Conversation conv,
			TeacherBean mTeacherBean) {

		// 清空消息布局
		clearView(viewHolder, context, color, conv, mTeacherBean);

		// A missing message or content hides the system line and the normal row, so the item shows
		// nothing.
		if (message == null) {
			viewHolder.system_info.setVisibility(View.GONE);
			viewHolder.item_all_rl.setVisibility(View.GONE);

			return;
		}

		EventNotificationContent content = (EventNotificationContent) message.getContent();
		if (content == null) {
			viewHolder.system_info.setVisibility(View.GONE);
			viewHolder.item_all_rl.setVisibility(View.GONE);

			return;
		} else {
			// The normal bubble row stays hidden, and only the event text is shown.
			viewHolder.system_info.setVisibility(View.VISIBLE);
			viewHolder.item_all_rl.setVisibility(View.GONE);

			// 显示文本内容的消息
			String eventText = content.getEventText();
			viewHolder.system_info.setText(eventText + "");

		}

	}
}
