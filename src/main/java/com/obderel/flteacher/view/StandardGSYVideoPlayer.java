package com.obderel.flteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *  title:Description: 带开始按钮和收藏按钮的视频播放器；点开始后播放，并发出 VideoPlayerEvent
 * </pre>
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {

	private ImageView mStartButton;
	private ImageView mCollectImageView;

	public StandardGSYVideoPlayer(Context context) {
		super(context);
		inti(context);
	}

	public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		inti(context);
	}

	private void inti(Context context) {
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		mStartButton = new ImageView(context);
		mStartButton.setImageResource(android.R.drawable.ic_media_play);
		mStartButton.setContentDescription("播放");
		addView(mStartButton, new LayoutParams(size, size, Gravity.CENTER));
		mStartButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startPlayLogic();
			}
		});

		mCollectImageView = new ImageView(context);
		mCollectImageView.setImageResource(android.R.drawable.btn_star);
		mCollectImageView.setContentDescription("收藏");
		addView(mCollectImageView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * 开始播放，并通知页面（事件带着开始按钮，页面把它隐藏）
	 */
	@Override
	public void startPlayLogic() {
		super.startPlayLogic();
		EventBus.getDefault().post(new VideoPlayerEvent(mStartButton));
	}

	/**
	 * 停止后重新显示开始按钮
	 */
	@Override
	public void release() {
		super.release();
		mStartButton.setVisibility(View.VISIBLE);
	}

	public ImageView getCollectImageView() {
		return mCollectImageView;
	}

	/**
	 * 播放器开始播放的事件
	 */
	public static class VideoPlayerEvent {
		private ImageView iv;

		public VideoPlayerEvent(ImageView iv) {
			this.iv = iv;
		}

		public ImageView getIv() {
			return iv;
		}
	}
}
