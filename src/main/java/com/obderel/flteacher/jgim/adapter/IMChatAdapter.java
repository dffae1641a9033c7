/*
 * Shows a conversation's JMessage messages in a list, using one reusable row layout for every kind
 * of message. getView keeps the row's views in a ViewHolder stored as the view's tag, then picks
 * an IMBaseMessage subclass from the message's content type. That object decides what the row
 * shows. It is given the previous message for the time header, the avatar listener, a sender
 * colour read from SQLManagement, the conversation and the teacher bean. Messages of other content
 * types hide the row's three top-level areas.
 */
package com.obderel.flteacher.jgim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.jgim.listener.HeadListener;
import com.obderel.flteacher.jgim.message.IMBaseMessage;
import com.obderel.flteacher.jgim.message.IMEventNotificationMessage;
import com.obderel.flteacher.jgim.message.IMImageMessage;
import com.obderel.flteacher.jgim.message.IMTextMessage;
import com.obderel.flteacher.jgim.message.IMVideoMessage;
import com.obderel.flteacher.jgim.message.IMVoiceMessage;
import com.obderel.flteacher.view.CircleImageView;

import java.util.List;

/**
 * 聊天界面适配器：每行按消息类型交给对应的 IM*Message 显示，消息按时间先后排列。
 */
public class IMChatAdapter extends ArrayAdapter<Message> {

	/**
	 * The single layout inflated for every row, whatever the message type.
	 */
	private int resourceId;
	private Conversation mConv;
	private TeacherBean mTeacherBean;
	private HeadListener mHeadListener;
	/**
	 * Opened once per adapter and asked for a colour each time a row is drawn.
	 */
	private SQLManagement db;

	public IMChatAdapter(Context context, int resource, List<Message> objects, Conversation conv, TeacherBean bean) {
		super(context, resource, objects);
		resourceId = resource;
		mConv = conv;
		mTeacherBean = bean;
		db = new SQLManagement(context);
	}

	/**
	 * The listener is handed to every row, so a tap on an avatar reaches it.
	 */
	public void addHeadListener(HeadListener listener) {
		mHeadListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout_* attributes are not resolved
			// against the list.
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
			viewHolder = new ViewHolder();
			viewHolder.leftMessage = (RelativeLayout) convertView.findViewById(R.id.leftMessage);
			viewHolder.rightMessage = (RelativeLayout) convertView.findViewById(R.id.rightMessage);
			viewHolder.leftPanel = (RelativeLayout) convertView.findViewById(R.id.leftPanel);
			viewHolder.rightPanel = (RelativeLayout) convertView.findViewById(R.id.rightPanel);
			viewHolder.leftAvatar = (CircleImageView) convertView.findViewById(R.id.leftAvatar);
			viewHolder.rightAvatar = (CircleImageView) convertView.findViewById(R.id.rightAvatar);
			viewHolder.sending = (ProgressBar) convertView.findViewById(R.id.sending);
			viewHolder.error = (ImageView) convertView.findViewById(R.id.sendError);
			viewHolder.sender = (TextView) convertView.findViewById(R.id.sender);
			viewHolder.userType_tv = (TextView) convertView.findViewById(R.id.userType_tv);
			viewHolder.rightDesc = (TextView) convertView.findViewById(R.id.rightDesc);
			viewHolder.systemMessage = (TextView) convertView.findViewById(R.id.systemMessage);
			viewHolder.system_info = (TextView) convertView.findViewById(R.id.system_info);
			viewHolder.item_all_rl = (RelativeLayout) convertView.findViewById(R.id.item_all_rl);
			// The holder is stored on the view as its tag, so a recycled view skips the
			// findViewById calls.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Message message = getItem(position);
		// A new row object is made on every getView call; only the views are recycled.
		IMBaseMessage row = getRowMessage(message);
		if (row == null) {
			// A kind of message the chat cannot show takes no room.
			viewHolder.item_all_rl.setVisibility(View.GONE);
			// The system text views are hidden as well, since a recycled view may still show them
			// from an earlier message.
			viewHolder.system_info.setVisibility(View.GONE);
			viewHolder.systemMessage.setVisibility(View.GONE);
			return convertView;
		}
		// The time header shows above the first message and after a gap of over 5 minutes.
		row.setHasTime(position == 0 ? null : getItem(position - 1));
		// Stays null until addHeadListener is called, and is passed on as it is.
		row.addHeadListener(mHeadListener);
		// A message with no sender user is looked up by an empty name rather than being
		// dereferenced.
		int color = db.getColor(message.getFromUser() == null ? "" : message.getFromUser().getUserName());
		row.showMessage(viewHolder, getContext(), color, mConv, mTeacherBean);
		return convertView;
	}

	/**
	 * The row class for the message's content type, or null for a type the chat does not show.
	 */
	private IMBaseMessage getRowMessage(Message message) {
		// Matched on JMessage's content type enum; any type not listed falls to default and gets
		// no row.
		switch (message.getContentType()) {
			case text:
				return new IMTextMessage(message);
			case image:
				return new IMImageMessage(message);
			case voice:
				return new IMVoiceMessage(message);
			case video:
				return new IMVideoMessage(message);
			case eventNotification:
				return new IMEventNotificationMessage(message);
			default:
				return null;
		}
	}

	/**
	 * Filled once per inflated view and handed to showMessage, so the row classes can set each
	 * view directly.
	 */
	public class ViewHolder {
		public RelativeLayout leftMessage;
		public RelativeLayout rightMessage;
		public RelativeLayout leftPanel;
		public RelativeLayout rightPanel;
		public ProgressBar sending;
		public ImageView error;
		public TextView sender;
		public TextView userType_tv;
		public TextView systemMessage;
		public TextView rightDesc;
		public TextView system_info;
		public RelativeLayout item_all_rl;
		public CircleImageView leftAvatar;
		public CircleImageView rightAvatar;
	}
}
