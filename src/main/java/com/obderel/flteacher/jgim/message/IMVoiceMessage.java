/*
 * Shows a voice message as a horizontal row with an animated icon and the duration text. For sent
 * messages the text comes first; for received ones the icon does. A tap on the bubble stops any
 * playback in the shared MediaUtil instance and marks the message's "isRead" extra in the
 * conversation. It then plays the voice file, downloading it first when no local path exists. The
 * icon's AnimationDrawable runs during playback and returns to its first frame when MediaUtil
 * reports a stop.
 */
package com.obderel.flteacher.jgim.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.im.utils.MediaUtil;
import com.obderel.flteacher.jgim.adapter.IMChatAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音消息
 */
public class IMVoiceMessage extends IMBaseMessage {

	public IMVoiceMessage(Message message) {
		this.message = message;
	}

	@Override
	public void showMessage(final IMChatAdapter.ViewHolder viewHolder, final Context context, final int childPosition, final Conversation conversation, final TeacherBean teacherBean) {
		viewHolder.rightMessage
				.setBackgroundResource(R.drawable.skin_aio_user_bubble_nor);
		viewHolder.leftMessage
				.setBackgroundResource(R.drawable.skin_aio_friend_bubble_nor);
		final LinearLayout linearLayout = new LinearLayout(TeacherApplication.getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		final ImageView imageView = new ImageView(TeacherApplication.getContext());
		if (message != null) {
			viewHolder.system_info.setVisibility(View.GONE);
			viewHolder.item_all_rl.setVisibility(View.VISIBLE);
			boolean self = message.getDirect() == MessageDirect.send;
			// Direction picks the sent or received icon. The cast below needs both drawables to be
			// animation-list drawables, or it throws ClassCastException.
			imageView.setBackgroundResource(self ? R.drawable.mystop : R.drawable.stop);
			final AnimationDrawable frameAnimatio = (AnimationDrawable) imageView.getBackground();
			final TextView tv = new TextView(TeacherApplication.getContext());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setTextColor(TeacherApplication.getContext().getResources()
					.getColor(isSelf() ? R.color.white : R.color.black));
			VoiceContent content = (VoiceContent) message.getContent();
			int length = content.getDuration();
			// Duration followed by a ’ mark, for example 5 becomes "5’".
			tv.setText(length + "’");
			// An icon 18 dp high by 14 dp wide converted to pixels; at density 2.0 that is 36x28
			// px.
			int iconHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources()
							.getDisplayMetrics());
			int iconWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources()
							.getDisplayMetrics());
			LinearLayout.LayoutParams margin_tv = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams margin_im = new LinearLayout.LayoutParams(iconWidth, iconHeight);
			if (self) {
				linearLayout.addView(tv);
				// A 10-pixel (not dp) left margin on whichever view comes second keeps icon and
				// text apart.
				margin_im.setMargins(10, 0, 0, 0);
				imageView.setLayoutParams(margin_im);
				linearLayout.addView(imageView);

			} else {
				imageView.setLayoutParams(margin_im);
				linearLayout.addView(imageView);
				margin_tv.setMargins(10, 0, 0, 0);
				tv.setLayoutParams(margin_tv);
				linearLayout.addView(tv);
			}
			clearView(viewHolder, context, childPosition, conversation, teacherBean);
			getBubbleView(viewHolder, context, childPosition, conversation, teacherBean).addView(linearLayout);
			getBubbleView(viewHolder, context, childPosition, conversation, teacherBean).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops the shared player first, so taps on different voice bubbles never play
					// at the same time.
					MediaUtil.getInstance().stop();
					playAudio(conversation, frameAnimatio);
				}
			});
			showStatus(viewHolder);
		}
	}

	@Override
	public String getSummary() {
		return "[语音]";
	}

	@Override
	public void save() {

	}

	private void playAudio(Conversation conversation, final AnimationDrawable frameAnimatio) {
		// The message is marked read before playback, so it stays marked even when the download or
		// playback fails.
		conversation.updateMessageExtra(message, "isRead", true);
		VoiceContent vc = (VoiceContent) message.getContent();
		String localPath = vc.getLocalPath();
		if (TextUtils.isEmpty(localPath)) {
			vc.downloadVoiceFile(message, new DownloadCompletionCallback() {
				@Override
				public void onComplete(int i, String s, File file) {
					// Only a status of 0 with a non-null file is played; every other outcome is
					// only logged.
					if (i == 0 && file != null) {
						setFile(file, frameAnimatio);
					} else {
						Log.e("IMVoiceMessage", "voice download failed: " + i + " " + s);
					}
				}
			});
		} else {
			File file = new File(localPath);
			setFile(file, frameAnimatio);
		}
	}

	/**
	 * The animation starts after MediaUtil.play accepts the stream, and its stop listener is
	 * registered afterwards. If the file cannot be opened, the IOException is logged and neither
	 * step runs.
	 */
	private void setFile(File file, final AnimationDrawable frameAnimatio) {
		try {
			FileInputStream fis = new FileInputStream(file);
			MediaUtil.getInstance().play(fis);
			frameAnimatio.start();
			MediaUtil.getInstance().setEventListener(
					new MediaUtil.EventListener() {

						@Override
						public void onStop() {
							// Stopping and selecting frame 0 resets the icon to its idle look.
							frameAnimatio.stop();
							frameAnimatio.selectDrawable(0);
						}
					});
		} catch (IOException e) {
			Log.e("IMVoiceMessage", "cannot play voice file", e);
		}
	}
}
