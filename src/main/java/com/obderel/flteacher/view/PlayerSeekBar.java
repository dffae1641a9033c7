/*
 * Audio player bar built in code from a play/pause text button, a SeekBar and the duration. A
 * MediaPlayer is created lazily for the current path and prepared asynchronously. onPrepared sets
 * the seek bar's range to the duration in milliseconds and starts playback if a click asked for it
 * through playOnPrepared. While audio plays, progressRunnable updates the seek bar every 500 ms.
 * Each click notifies both listeners with the new state, and setPath or release drop the player.
 */
package com.obderel.flteacher.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.view.Listener.PlayerListener;

/**
 * <pre>
 *  title:Description: 带进度条的音频播放条：播放/暂停按钮、进度、时长
 * </pre>
 */
public class PlayerSeekBar extends LinearLayout implements View.OnClickListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

	private TextView tv_start;
	private SeekBar seek_bar;
	private TextView tv_time;

	private MediaPlayer mMediaPlayer;
	private String path;
	private boolean prepared;
	/** 准备好后是否直接播放 */
	private boolean playOnPrepared;
	private OnClickStartOrStopButtonListener onClickStartOrStopButtonListener;
	private PlayerListener playerListener;
	private Handler handler = new Handler();
	/**
	 * Re-posts itself only while the player plays, so a pause or the end of the track ends the
	 * loop; stop and release also remove it.
	 */
	private Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			if (mMediaPlayer != null && prepared && mMediaPlayer.isPlaying()) {
				seek_bar.setProgress(mMediaPlayer.getCurrentPosition());
				handler.postDelayed(this, 500);
			}
		}
	};

	public PlayerSeekBar(Context context) {
		super(context);
		inti(context);
	}

	public PlayerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inti(context);
	}

	private void inti(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		tv_start = new TextView(context);
		tv_start.setText("播放");
		tv_start.setPadding(20, 10, 20, 10);
		tv_start.setOnClickListener(this);
		addView(tv_start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		seek_bar = new SeekBar(context);
		seek_bar.setOnSeekBarChangeListener(this);
		addView(seek_bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tv_time = new TextView(context);
		tv_time.setText("00:00");
		addView(tv_time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnClickStartOrStopButtonListener(OnClickStartOrStopButtonListener onClickStartOrStopButtonListener) {
		this.onClickStartOrStopButtonListener = onClickStartOrStopButtonListener;
	}

	public void setOnPlayerListener(PlayerListener playerListener) {
		this.playerListener = playerListener;
	}

	/**
	 * 设置音频地址，并马上准备以显示时长
	 */
	public void setPath(String path) {
		setPath(path, true);
	}

	/**
	 * @param isPrepare true 马上准备（显示时长），false 等到点播放时再准备
	 */
	public void setPath(String path, boolean isPrepare) {
		// The same path with a live player keeps that player and its position; a different path,
		// or the same one with no player, starts over.
		if (path != null && path.equals(this.path) && mMediaPlayer != null) {
			return;
		}
		release();
		this.path = path;
		seek_bar.setProgress(0);
		tv_time.setText("00:00");
		if (isPrepare) {
			prepare(false);
		}
	}

	private void prepare(boolean play) {
		playOnPrepared = play;
		// A player that is already preparing is kept and only the flag changes, so onPrepared will
		// start it when play is true.
		if (mMediaPlayer != null) {
			return;
		}
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// When setting the data source or preparing throws, the player is dropped and
			// mMediaPlayer is left null, which onClick checks.
			release();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		// Progress and max are both in milliseconds, so onProgressChanged passes progress straight
		// to seekTo.
		seek_bar.setMax(mp.getDuration());
		tv_time.setText(TimeUtils.getSimpleDateFormatStringForMS(mp.getDuration()));
		if (playOnPrepared) {
			start();
		}
	}

	private void start() {
		mMediaPlayer.start();
		tv_start.setText("暂停");
		handler.post(progressRunnable);
	}

	@Override
	public void onClick(View v) {
		// Decided before any state changes. A pending prepare-to-play counts as playing, so a
		// second click during preparation acts as stop.
		boolean isStart = !isPlaying();
		if (isStart) {
			if (prepared) {
				start();
			} else {
				prepare(true);
				// Preparing failed: the listeners are not told and the button keeps its text.
				if (mMediaPlayer == null) {
					return;
				}
			}
		} else {
			stop();
		}
		if (onClickStartOrStopButtonListener != null) {
			onClickStartOrStopButtonListener.onClickStartOrStopButton(isStart, this);
		}
		if (playerListener != null) {
			playerListener.onStateChangeListener(isStart, this);
		}
	}

	public boolean isPlaying() {
		// Second clause: a player exists, is still preparing, and is set to start once ready.
		return (mMediaPlayer != null && prepared && mMediaPlayer.isPlaying()) || (mMediaPlayer != null && !prepared && playOnPrepared);
	}

	/**
	 * 暂停在当前位置
	 */
	public void stop() {
		// Clearing this keeps a pending prepare from starting playback in onPrepared.
		playOnPrepared = false;
		if (mMediaPlayer != null && prepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		handler.removeCallbacks(progressRunnable);
		tv_start.setText("播放");
	}

	/**
	 * 暂停并回到开头
	 */
	public void pauseToStart() {
		stop();
		if (mMediaPlayer != null && prepared) {
			mMediaPlayer.seekTo(0);
		}
		seek_bar.setProgress(0);
	}

	public void release() {
		handler.removeCallbacks(progressRunnable);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		prepared = false;
		playOnPrepared = false;
		tv_start.setText("播放");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinds so the next click plays from the start.
		pauseToStart();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && mMediaPlayer != null && prepared) {
			mMediaPlayer.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * 点播放/暂停按钮的回调，isStart 为 true 表示开始播放
	 */
	public interface OnClickStartOrStopButtonListener {
		void onClickStartOrStopButton(boolean isStart, PlayerSeekBar playerSeekBar);
	}
}
