/*
 * Shows a local video's first frame, with its file name and duration underneath, read from the
 * "path" extra. A tap anywhere on the root view closes the screen.
 */
package com.obderel.flteacher.im.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.im.utils.MediaUtil;

import java.io.File;

/**
 * 小视频：显示视频的首帧、文件名和时长（extra "path" 为本地视频文件）。Playing is left to the
 * device's player; tapping closes the screen.
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_video);
		String path = getIntent().getStringExtra("path");
		ImageView thumb = (ImageView) findViewById(R.id.im_video_thumb_iv);
		TextView info = (TextView) findViewById(R.id.im_video_info_tv);
		// Returns null when no frame can be read, so the image view then keeps whatever the layout
		// gives it.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		if (bitmap != null) {
			thumb.setImageBitmap(bitmap);
		}
		long duration = MediaUtil.getInstance().getDuration(path);
		// For example, /sdcard/clip.mp4 with a duration of 12 shows as "clip.mp4  12’".
		info.setText(new File(path).getName() + "  " + duration + "’");
		findViewById(R.id.im_video_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
