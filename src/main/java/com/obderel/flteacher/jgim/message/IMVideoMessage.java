/*
 * Shows a video message by inflating the video_massage_chat layout into the bubble with no bubble
 * drawable. The thumbnail goes into video_play_iv, read from its local path or downloaded first. A
 * tap on the bubble hides the imageView child and shows the progress bar. When no local video file
 * exists yet it downloads one; it then restores both views and opens VideoActivity with the file
 * path. getSummary returns a fixed label and save does nothing.
 */
package com.obderel.flteacher.jgim.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.VideoContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.im.activity.VideoActivity;
import com.obderel.flteacher.jgim.adapter.IMChatAdapter;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.SysUtil;

import java.io.File;

/**
 * 视频消息
 */
public class IMVideoMessage extends IMBaseMessage {

	public IMVideoMessage(Message message) {
		this.message = message;
	}

	@Override
	public void showMessage(final IMChatAdapter.ViewHolder viewHolder, final Context context, final int childPosition, final Conversation conversation, TeacherBean teacherBean) {
		viewHolder.rightMessage.setBackgroundResource(0);
		viewHolder.leftMessage.setBackgroundResource(0);
		// Inflated with a null root, so the layout's root params are not applied until the view is
		// added to the bubble below.
		final View view = LayoutInflater.from(context).inflate(R.layout.video_massage_chat, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.video_play_iv);
		final ImageView imageViews = (ImageView) view.findViewById(R.id.imageView);
		final ProgressBar sending_ps = (ProgressBar) view.findViewById(R.id.sending_ps);
		clearView(viewHolder, context, childPosition, conversation, teacherBean);
		if (message != null) {
			viewHolder.system_info.setVisibility(View.GONE);
			viewHolder.item_all_rl.setVisibility(View.VISIBLE);
			if (message.getDirect() == MessageDirect.send) {
			}
			final VideoContent voiceContent = (VideoContent) message.getContent();
			// Takes the stored thumbnail when present; otherwise the download callback shows it
			// only on status 0, and a failed download leaves the view as inflated.
			String bitmap_path = voiceContent.getThumbLocalPath();
			if (!TextUtils.isEmpty(bitmap_path)) {
				AsyncLoadImage.displayLocalImage(imageView, bitmap_path, R.drawable.bg_noimg);
			} else {
				voiceContent.downloadThumbImage(message, new DownloadCompletionCallback() {
					@Override
					public void onComplete(int i, String s, File file) {
						if (i == 0) {
							AsyncLoadImage.displayLocalImage(imageView, file.getPath(), R.drawable.bg_noimg);
						}
					}
				});

			}
			clearView(viewHolder, context, childPosition, conversation, teacherBean);
			// The listener is attached to the bubble before the inflated view is added; both reach
			// it through getBubbleView.
			setVideoEvent(viewHolder,conversation,context,childPosition,teacherBean,sending_ps,imageViews);
			getBubbleView(viewHolder, context, childPosition, conversation, teacherBean).addView(view);
			showStatus(viewHolder);
		}
	}

	@Override
	public String getSummary() {
		return "[小视频]";
	}

	@Override
	public void save() {

	}

	/**
	 * On tap, hides imageViews and shows progress; both are restored once a local path exists or
	 * the download ends, and a failed download is told.
	 */
	private void setVideoEvent(final IMChatAdapter.ViewHolder viewHolder,final Conversation conversation,final Context context,final int childPosition,final TeacherBean teacherBean,final ProgressBar sending_ps,final ImageView imageViews){
		getBubbleView(viewHolder, context, childPosition, conversation, teacherBean).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The content is read at tap time, so a video saved by an earlier tap's download
				// is reused without downloading again.
				final VideoContent fileContent = (VideoContent) message.getContent();
				String videoPath = fileContent.getVideoLocalPath();
				imageViews.setVisibility(View.GONE);
				sending_ps.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(videoPath)) {
					fileContent.downloadVideoFile(message, new DownloadCompletionCallback() {
						@Override
						public void onComplete(int i, String s, File file) {
							// Both views are restored whatever the download outcome, before
							// success or failure is handled.
							imageViews.setVisibility(View.VISIBLE);
							sending_ps.setVisibility(View.GONE);
							if (i == 0) {
								showVideo(file.getPath(), context);
							} else if (context != null) {
								SysUtil.showShortToast(context, "视频下载失败");
							}
						}
					});
				} else {
					imageViews.setVisibility(View.VISIBLE);
					sending_ps.setVisibility(View.GONE);
					showVideo(videoPath, context);
				}
			}
		});
	}
	/**
	 * Does nothing without a context. An empty path shows a "not found" toast; otherwise it starts
	 * VideoActivity and passes the path as the string extra "path".
	 */
	private void showVideo(String path,Context context){
		if(context == null) {
			return;
		}
		if(TextUtils.isEmpty(path)) {
			SysUtil.showShortToast(context,"找不到视频地址");
		} else {
			Intent intents = new Intent(context,VideoActivity.class );
			intents.putExtra("path",path);
			context.startActivity(intents);
		}
	}


}
