/*
 * Base for chat rows backed by a JMessage Message. getBubbleView binds the shared row parts: the
 * time header from hasTime, the left or right side from the message direction, the sender label,
 * the desc line, the avatar image and its tap handler. It returns the side's message container for
 * a subclass to fill. Subclasses implement showMessage, save and getSummary, and setHasTime must
 * be called with the previous message before binding.
 */
package com.obderel.flteacher.jgim.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.jgim.adapter.IMChatAdapter;
import com.obderel.flteacher.jgim.listener.HeadListener;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.view.CircleImageView;

public abstract class IMBaseMessage {

	public Message message;
	/**
	 * Whether this row shows a time header; set by setHasTime.
	 */
	public boolean hasTime;
	/**
	 * Null until addHeadListener runs, and while null, avatar taps do nothing.
	 */
	private HeadListener listener;
	protected final String TAG = "Message";

 
	// 发送者的名称
	String name = "";
	// 头像
	CircleImageView avatar = null;

	public IMBaseMessage() {

	}

	abstract public void showMessage(IMChatAdapter.ViewHolder viewHolder, Context context, int color,
			Conversation conv, TeacherBean bean);

	// 保存消息
	abstract public void save();

	// 消息摘要
	abstract public String getSummary();

	public Message getMessage() {
		return message;
	}

	public RelativeLayout getBubbleView(IMChatAdapter.ViewHolder viewHolder, Context context, final int color,
			final Conversation conv, TeacherBean mTeacherBean) {
		// Reset on each bind, because the same row views are used for either side.
		avatar=null;

		// 左边消息的容器
		RelativeLayout messagelayout = null;

		// The header text is set even when it is hidden.
		viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
		String str = TimeUtil.getTodayOrYesterday(message.getCreateTime());
		viewHolder.systemMessage.setText(str);

		showDesc(viewHolder);

		// 判断消息类型(自己登陆的账号还是别人发的消息)(显示的是自己还是对方)
		if (this.isSelf()) {
			avatar = viewHolder.rightAvatar;
			viewHolder.leftPanel.setVisibility(View.GONE);
			viewHolder.rightPanel.setVisibility(View.VISIBLE);
			messagelayout = viewHolder.rightMessage;
		} else {
			avatar = viewHolder.leftAvatar;
			viewHolder.leftPanel.setVisibility(View.VISIBLE);
			viewHolder.rightPanel.setVisibility(View.GONE);
			viewHolder.sender.setVisibility(View.VISIBLE);
			// The nickname is preferred, with the user name as a fallback when the nickname is
			// empty.
			if (TextUtils.isEmpty(message.getFromUser().getNickname())) {
				name = message.getFromUser().getUserName();
			} else {
				name = message.getFromUser().getNickname();
			}
			setTextType(name, viewHolder.sender, viewHolder.userType_tv);

			messagelayout = viewHolder.leftMessage;
		}
		// 头像的点击事件
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (conv != null && listener != null) {
					listener.HeadClickListener(conv, message);
				}
			}
		});

		final UserInfo userInfo = message.getFromUser();
		// 展示头像
		if (this.isSelf()) {
			// Own avatar: a bitmap built from the teacher's name and color is the fallback while
			// the teacher's photo URL loads.
			final Bitmap map = TeacherApplication.getBitmap(TeacherApplication.getContext(), mTeacherBean.getNAME(),
					color);
			AsyncLoadImage.loadNetImage(avatar, mTeacherBean.getPHOTOURL(), map);

		} else {
			// 如果是别人的头像
			final Bitmap map = TeacherApplication.getBitmap(TeacherApplication.getContext(), userInfo.getNickname(),
					color);
			// Others: the nickname-based placeholder shows first, then the server avatar replaces
			// it once it arrives with status 0.
			AsyncLoadImage.loadNetImage(avatar, (Bitmap) null, map);

			if (userInfo != null) {
				if (!TextUtils.isEmpty(userInfo.getAvatar())) {
					userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
						@Override
						public void gotResult(int status, String desc, Bitmap bitmap) {
							if (status == 0) {
								AsyncLoadImage.loadNetImage(avatar, bitmap, map);
							}
						}
					});

				}
			}
		}
		return messagelayout;
	}

	/**
	 * Splits the trimmed text at its first space into a name and a role. "Li 老师" gives name "Li"
	 * and role " 老师", whose trimmed form picks the chat_type badge. Text without a space sets only
	 * the name and hides the badge.
	 */
	private void setTextType(String text, final TextView Tsender_tv, final TextView userType_tv) {

		String TstudentName = "";
		String TuserType = "";
		if (!TextUtils.isEmpty(text)) {
			// studentName用户名
			// userType用户类型
			if (text.trim().indexOf(" ") != -1) {
				int indexOf = text.trim().indexOf(" ");
				TstudentName = text.trim().substring(0, indexOf);
				TuserType = text.trim().substring(indexOf, text.trim().length());

			} else {
				TstudentName = text.trim();
			}
		}

		Tsender_tv.setText(TstudentName);

		if (userType_tv != null) {
			if (TuserType.trim().equals("老师")) {
				userType_tv.setBackgroundResource(R.drawable.chat_type);
				userType_tv.setText(TuserType);
				userType_tv.setVisibility(View.VISIBLE);

			} else if (TuserType.trim().equals("家长")) {
				userType_tv.setBackgroundResource(R.drawable.chat_type_buck);
				userType_tv.setText(TuserType);
				userType_tv.setVisibility(View.VISIBLE);
			} else {
				userType_tv.setVisibility(View.GONE);
			}
		}

	}

	public void showStatus(IMChatAdapter.ViewHolder viewHolder) {
		// message状态判断(正在发送或者发送成功的状态)
		switch (message.getStatus()) {
		// 关于message各种状态
		case send_going:
			// 正在发送
			viewHolder.error.setVisibility(View.GONE);
			viewHolder.sending.setVisibility(View.VISIBLE);
			break;
		case send_success:
			// 发送成功
			viewHolder.error.setVisibility(View.GONE);
			viewHolder.sending.setVisibility(View.GONE);
			break;
		case send_fail:
			// 发送失败
			viewHolder.error.setVisibility(View.VISIBLE);

			viewHolder.sending.setVisibility(View.GONE);
			// A failed send also hides the left panel.
			viewHolder.leftPanel.setVisibility(View.GONE);
			break;
		}
	}

	public boolean isSelf() {
		return message.getDirect() == MessageDirect.send;
	}

	public void remove(Conversation conv) {
		if (message != null && conv != null) {
			// Deletes by message id, and does nothing if the message or the conversation is null.
			conv.deleteMessage(message.getId());
		}
	}

	public boolean getHasTime() {
		return hasTime;
	}

	public void setHasTime(Message previus) {
		// The first message always shows a time header.
		if (previus == null) {
			hasTime = true;
		} else {
			long time = message.getCreateTime();
			long pretime = previus.getCreateTime();
			// Compares creation times: 1400000 against a previous 1000000 differs by 400000, which
			// is over 300000, so the header shows.
			if ((time - pretime) > 300000) {
				hasTime = true;
			} else {
				hasTime = false;
			}
		}
	}

	public boolean isSendFail() {
		return message.getStatus() == MessageStatus.send_fail;
	}

	protected void clearView(IMChatAdapter.ViewHolder viewHolder, Context context, final int color,
			Conversation conv, TeacherBean mTeacherBean) {
		// Each call re-runs the whole getBubbleView binding, then empties the returned container
		// or drops its click handler.
		getBubbleView(viewHolder, context, color, conv, mTeacherBean).removeAllViews();
		getBubbleView(viewHolder, context, color, conv, mTeacherBean).setOnClickListener(null);
	}

	private String desc;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	private void showDesc(IMChatAdapter.ViewHolder viewHolder) {

		// A null or empty desc hides the right-side desc line.
		if (desc == null || "".equals(desc)) {
			viewHolder.rightDesc.setVisibility(View.GONE);
		} else {
			viewHolder.rightDesc.setVisibility(View.VISIBLE);
			viewHolder.rightDesc.setText(desc);
		}
	}

	public void addHeadListener(HeadListener mlistener) {
		listener = mlistener;

	}



}
