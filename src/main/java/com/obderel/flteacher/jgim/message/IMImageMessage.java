/*
 * Shows an image message in a chat row. It loads the thumbnail into a new ImageView, either from
 * its local path or after downloading it, and places it in the bubble layout from the base class.
 * It also keeps the full-size image path, downloading the original when it is missing and adding
 * the path to ImageCache, so that a tap on the bubble can open ImageViewActivity. The localPath
 * field is shared between showMessage and the click listeners, which read it later, after an
 * asynchronous download may have filled it. save downloads the thumbnail and hands the file to
 * FileUtil for the public Downloads directory.
 */
package com.obderel.flteacher.jgim.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.im.activity.ImageViewActivity;
import com.obderel.flteacher.im.utils.FileUtil;
import com.obderel.flteacher.im.utils.ImageCache;
import com.obderel.flteacher.jgim.adapter.IMChatAdapter;
import com.obderel.flteacher.utils.AsyncLoadImage;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 图片消息
 */
public class IMImageMessage extends IMBaseMessage {
	/**
	 * Full-size image path for this message. It is filled from ImageContent or by the
	 * origin-download callback, and read by the click listeners.
	 */
	private String localPath;

	public IMImageMessage(Message message) {
		this.message = message;
	}

	@Override
	public void showMessage(final IMChatAdapter.ViewHolder viewHolder, final Context context, final int childPosition, final Conversation conversation, final TeacherBean teacherBean) {
		clearView(viewHolder, context, childPosition, conversation, teacherBean);
		// Reset on every render so a tap never sees a path left over from an earlier showMessage
		// call.
		localPath = "";
		viewHolder.rightMessage
				.setBackgroundResource(R.drawable.skin_aio_user_bubble_nor);
		viewHolder.leftMessage
				.setBackgroundResource(R.drawable.skin_aio_friend_bubble_nor);
		if (message != null) {
			viewHolder.system_info.setVisibility(View.GONE);
			viewHolder.item_all_rl.setVisibility(View.VISIBLE);
			final ImageContent imgContent = (ImageContent) message.getContent();
			// A non-null message shows the image with no bubble drawable, so the bubble drawables
			// set above only remain when message is null.
			viewHolder.rightMessage.setBackgroundResource(0);

			viewHolder.leftMessage.setBackgroundResource(0);
			final ImageView imageView = new ImageView(TeacherApplication.getContext());
			String localThumbnailPath = imgContent.getLocalThumbnailPath();
			// With no local thumbnail the view is added only after a successful download. The
			// parent check matters because the in-progress status cases below may already have
			// added the view, and Android throws IllegalStateException when a view that already
			// has a parent is added again.
			if (TextUtils.isEmpty(localThumbnailPath)) {
				imgContent.downloadThumbnailImage(message,
						new DownloadCompletionCallback() {

							@Override
							public void onComplete(int status, String desc, File file) {
								// Status 0 means success; any other status leaves the bubble
								// without a thumbnail.
								if (status == 0) {
									AsyncLoadImage.displayLocalImage(imageView, file.getPath(), R.drawable.bg_noimg);
									if (imageView.getParent() == null) {
										getBubbleView(viewHolder, context, childPosition, conversation, teacherBean).addView(imageView);
									}
								}
							}
						});
			} else {
				AsyncLoadImage.displayLocalImage(imageView, localThumbnailPath, R.drawable.bg_noimg);
				getBubbleView(viewHolder, context, childPosition, conversation, teacherBean).addView(imageView);
			}
			localPath = imgContent.getLocalPath();
			// When no original is stored yet, it is downloaded in the background. A failure shows
			// a toast and leaves localPath empty, so later taps show the "still downloading"
			// toast.
			if (TextUtils.isEmpty(localPath)) {
				imgContent.downloadOriginImage(message,
						new DownloadCompletionCallback() {

							@Override
							public void onComplete(int i, String s, File file) {
								if (i == 0) {
									// Written from the callback, possibly after the listeners
									// below are set; they read the field at tap time, not at
									// render time.
									localPath = file.getPath();
									ImageCache.getintis().addImage(localPath);
								} else {
									Toast.makeText(context, "图片下载失败", Toast.LENGTH_SHORT).show();
								}

							}
						});

			} else {
				ImageCache.getintis().addImage(localPath);
			}

			MessageStatus status = message.getStatus();
			// Only the four cases below are handled. For any other status the bubble gets no click
			// listener, so the image cannot be opened.
			switch (status) {
				case send_going:
					clearView(viewHolder, context, childPosition, conversation, teacherBean);
					getBubbleView(viewHolder, context, childPosition, conversation, teacherBean).addView(imageView);
					break;
				case send_success:
					// A sent image first takes the path ImageContent holds at tap time and falls
					// back to the field. It launches only when ImageCache's list is non-empty, and
					// shows a toast when neither path is known.
					getBubbleView(viewHolder, context, childPosition, conversation, teacherBean).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String localPath = imgContent.getLocalPath();
							ImageCache.getintis().addImage(localPath);
							if (!TextUtils.isEmpty(localPath)) {
								List<String> listimage = ImageCache.getintis().getlistImage();

								if (listimage.size() > 0) {
									ImageViewActivity
											.launch(context, localPath);
								}
							} else if (!TextUtils.isEmpty(IMImageMessage.this.localPath)) {
								List<String> listimage = ImageCache.getintis().getlistImage();
								if (listimage.size() > 0) {
									ImageViewActivity.launch(
											context, IMImageMessage.this.localPath);
								}
							} else {
								Toast.makeText(context, "图片下载中,请稍后再试...", Toast.LENGTH_SHORT).show();
							}
						}
					});
					break;
				case receive_going:
					clearView(viewHolder, context, childPosition, conversation, teacherBean);
					getBubbleView(viewHolder, context, childPosition, conversation, teacherBean).addView(imageView);
					break;
				case receive_success:
					// A received image opens only from the field, which the origin download sets.
					getBubbleView(viewHolder, context, childPosition, conversation, teacherBean).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(IMImageMessage.this.localPath)) {
								List<String> listimage = ImageCache.getintis().getlistImage();

								if (listimage.size() > 0) {
									ImageViewActivity.launch(context, IMImageMessage.this.localPath);
								}
							} else {
								Toast.makeText(context, "图片下载中,请稍后再试...", Toast.LENGTH_SHORT).show();
							}
						}
					});

					break;
			}
			showStatus(viewHolder);
		}
	}

	@Override
	public String getSummary() {
		return "[图片]";
	}

	@Override
	public void save() {

		// Only the thumbnail is downloaded and saved; nothing is done when the download status is
		// not 0.
		final ImageContent imgContent = (ImageContent) message.getContent();
		imgContent.downloadThumbnailImage(message, new DownloadCompletionCallback() {

			@Override
			public void onComplete(int status, String desc, File file) {
				if (status == 0) {
					// The saved file name is the callback's description string plus ".jpg"; the
					// toast reports whether FileUtil.createFile returned true.
					if (FileUtil.createFile(file, desc + ".jpg", Environment.DIRECTORY_DOWNLOADS)) {
						Toast.makeText(TeacherApplication.getContext(), "保存成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(TeacherApplication.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Decodes the file at a reduced size and rotates it by its EXIF orientation. Bounds are read
	 * first without allocating pixels; then a power-of-two sample size is chosen, so the long side
	 * of the decoded bitmap lands near 198 px. It returns null if reading the EXIF data throws
	 * IOException.
	 */
	private Bitmap getThumb(String path) {
		// 这几句代码获取图片的宽度和高度
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 允许获取图片相关信息，宽度和高度
		BitmapFactory.decodeFile(path, options);
		int height = options.outHeight; // 图片的高度
		int width = options.outWidth; // 图片的宽度
		int reqHeight = 0; // 最终得到的缩略图高度
		int reqWidth = 0; // 缩略图宽度
		// 控制显示图片的大小
		if (width > height) {
			// The long side is fixed at 198 and the other side is scaled to keep the aspect ratio,
			// for example 1000x500 gives a target of 198x99.
			reqWidth = 198;
			reqHeight = (reqWidth * height)
					/ width;
		} else {
			reqHeight = 198;
			reqWidth = (reqHeight * width)
					/ height;
		}
		// sInSampleSize = 表示 缩略图大小为原始图片大小的几分之一。
		int sInSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 实际宽高的一半
			int heightRatio = height / 2;
			int widthRatio = width / 2;
			// 在宽和高都仍大于目标宽高时，将采样率加倍
			while (heightRatio / sInSampleSize > reqHeight
					&& widthRatio / sInSampleSize > reqWidth) {
				// Doubling keeps the sample size a power of two. For 1000x500 the halves are 500
				// and 250: at 1, 250>99 and 500>198, so it becomes 2; at 2, 125>99 and 250>198, so
				// it becomes 4; at 4, 62 is not above 99, so 4 is used and a 250x125 bitmap is
				// decoded.
				sInSampleSize *= 2;
			}
		}
		try {
			options.inSampleSize = sInSampleSize;
			options.inJustDecodeBounds = false;
			Matrix m = new Matrix();
		Bitmap thumb = BitmapFactory.decodeFile(path, options);
		ExifInterface ei = new ExifInterface(path);
		// Only ROTATE_90 and ROTATE_180 add a rotation; every other orientation value leaves the
		// matrix as identity.
		int orietation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		switch (orietation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				m.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				m.postRotate(180);
				break;
		}
			// Applies the rotation matrix with filtering to produce the returned bitmap.
			Bitmap b = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), m, true);
			return b;
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Loads the given name as a network image through AsyncLoadImage into a new ImageView and adds
	 * it to the bubble, with bg_noimg as the fallback drawable.
	 */
	private void showThumb(IMChatAdapter.ViewHolder viewHolder,String filename,final Context context,final int childPosition,final Conversation conversation,final TeacherBean teacherBean){
		final ImageView imageView = new ImageView(TeacherApplication.getContext());
		AsyncLoadImage.displayNetImage(imageView, filename, R.drawable.bg_noimg);
		getBubbleView(viewHolder, context, childPosition, conversation, teacherBean).addView(imageView);
	}
}
