/*
 * Plays one audio stream from a URL inside an inflated layout with a play button, a progress bar
 * and elapsed and total time labels. The view owns one MediaPlayer and registers itself for that
 * player's callbacks. setPath resets the player and prepares it asynchronously, onPrepared hides
 * the loading overlay and sets the bar's maximum to the duration, and the play button toggles
 * start and pause. While playing, runnable reposts itself every second to update the bar, and
 * pause, completion, errors, a new path and release each remove it. After release the player field
 * is null.
 */
package com.obderel.flteacher.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.utils.TimeUtils;

import java.io.IOException;

/**
 * <pre>
 *  title:Description: 音频播放视图
 * </pre>
 */
public class VoiceimagView extends LinearLayout implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener {
	private ImageView wallpaper_iv, collect_iv;
	private ImageButton play_ibt;
	private RelativeLayout load_progressBar_ll;
	private TextView load_progressBar_tv_state;
	private TextView play_item_tv, sum_item_tv;
	private ProgressBar play_progress_sb;
	
	private TextView back_tv;
	private boolean collect = false;// 是否已收藏

	/** 用于播放音乐对象 */
	private MediaPlayer mMediaPlayer;
	private onClickLiser llser;

	public VoiceimagView(Context context) {
		super(context);
		inti(context);
	}

	public VoiceimagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inti(context);
	}

	public VoiceimagView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inti(context);
	}

	/**
	 * <pre>
	 * title:Description: 初始化播放器组件
	 * </pre>
	 */
	private void intiPlay() {
		mMediaPlayer = new MediaPlayer();
		// Looping is off, so playback ends with onCompletion instead of starting over.
		mMediaPlayer.setLooping(false);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
	}

	/**
	 * <pre>
	 * title:Description: 初始化播放器路径
	 * @param url
	 * </pre>
	 */
	public void setPath(String url) {
		if (mMediaPlayer != null) {
			try {
				// setDataSource is accepted only in the idle state, so the player is reset first.
				// Failures are printed and then handled like a playback error.
				play_progress_sb.removeCallbacks(runnable);
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(url);
				mMediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (SecurityException e) {
				e.printStackTrace();
				onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (IOException e) {
				e.printStackTrace();
				onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void setOnClickLiser(onClickLiser llser) {
		this.llser = llser;
	}

	/**
	 * <pre>
	 * title:Description: 初始化组件
	 * @param context
	 * </pre>
	 */
	private void inti(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.layout_voiceimag_view, null);
		wallpaper_iv = (ImageView) v.findViewById(R.id.wallpaper_iv);
		play_ibt = (ImageButton) v.findViewById(R.id.play_ibt);
		load_progressBar_ll = (RelativeLayout) v.findViewById(R.id.load_progressBar_ll);
		load_progressBar_tv_state = (TextView) v
				.findViewById(R.id.load_progressBar_tv_state);
		play_item_tv = (TextView) v.findViewById(R.id.play_item_tv);
		play_progress_sb = (ProgressBar) v.findViewById(R.id.play_progress_sb);
		sum_item_tv = (TextView) v.findViewById(R.id.sum_item_tv);

		play_ibt.setOnClickListener(this);
		intiPlay();
		addView(v);
		setBackgroundColor(context.getResources().getColor(R.color.black));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.play_ibt:
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					// Pausing removes the pending tick so the bar and time label stop where
					// playback stopped; resuming posts the first tick one second later.
					play_progress_sb.removeCallbacks(runnable);
					play_ibt.setImageResource(R.drawable.icon_audio_off);
				} else {
					mMediaPlayer.start();
					play_ibt.setImageResource(R.drawable.icon_audio_on);
					play_progress_sb.postDelayed(runnable, 1000);
				}
			}
			break;
		default:
			break;
		}
	}

	public interface onClickLiser {
		void onClick(int targetModel);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Sets the bar to the full duration so it ends filled even if the last tick came up to a
		// second earlier, then stops further ticks.
		play_progress_sb.setProgress(mMediaPlayer.getDuration());
		play_item_tv.setText(TimeUtils
				.getSimpleDateFormatStringForMS(mMediaPlayer.getDuration()));
		play_progress_sb.removeCallbacks(runnable);
	}

	/**
	 * <pre>
	 * title:Description: 释放音频资源
	 * </pre>
	 */
	public void release() {
		play_progress_sb.removeCallbacks(runnable);
		mMediaPlayer.stop();
		mMediaPlayer.release();
		// With the field null, the null checks in setPath, onClick, onError and onPrepared skip
		// their work.
		mMediaPlayer = null;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		play_progress_sb.removeCallbacks(runnable);
		// The error text is shown only while the loading overlay is still visible, that is when
		// the failure comes before onPrepared hides it.
		if (load_progressBar_ll.getVisibility() == View.VISIBLE) {
			load_progressBar_tv_state.setVisibility(View.VISIBLE);
		}
		if (mMediaPlayer != null) {
			// reset returns the player to the idle state so a later setPath can set a new source.
			mMediaPlayer.reset();
		}

		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mMediaPlayer != null) {
			load_progressBar_ll.setVisibility(View.GONE);
			play_ibt.setVisibility(View.VISIBLE);
			play_item_tv.setText("00:00");
			// The duration in milliseconds is both the total label and the bar's maximum, so later
			// progress values are positions in the same unit; for example, a 180000 ms track gives
			// a maximum of 180000, and a position of 90000 fills half the bar.
			sum_item_tv.setText(TimeUtils.getSimpleDateFormatStringForMS(mMediaPlayer.getDuration()));
			play_progress_sb.setProgress(0);
			play_progress_sb.setMax(mMediaPlayer.getDuration());
		}
	}

	/** 用于刷新播放进度条的线程对象 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each tick reads the current position and reposts itself after 1000 ms, so it keeps
			// running until one of the stop paths removes it.
			int pos = mMediaPlayer.getCurrentPosition();
			play_progress_sb.setProgress(pos);
			Log.i("TAG", ">>>>>>>>>>>>>>>>>>>" + pos);
			play_item_tv.setText(TimeUtils.getSimpleDateFormatStringForMS(pos));
			play_progress_sb.postDelayed(runnable, 1000);
		}
	};
}
