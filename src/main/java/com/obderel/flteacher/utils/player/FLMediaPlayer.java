package com.obderel.flteacher.utils.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * <pre>
 * title:Description: 音频播放器，可播放本地文件或网络地址
 * </pre>
 * play(path) prepares the clip in the background; start() may be called right after it and
 * playback then begins as soon as the clip is ready. Callbacks arrive on the thread that called
 * play, which must have a Looper (the UI thread).
 */
public class FLMediaPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private MediaPlayer mediaPlayer;
	private AudioListener audioListener;
	/** 已准备好，可以播放 */
	private boolean prepared = false;
	/** start已被调用，准备好后立即播放 */
	private boolean startRequested = false;

	/**
	 * <pre>
	 * title:Description: 播放状态的回调
	 * </pre>
	 */
	public interface AudioListener {
		/** 音频准备完成，mp.getDuration()即总时长(毫秒) */
		void AudioFilePlayMillisecTime(MediaPlayer mp);

		/** 播放结束 */
		void AudioFilePlayOver();

		/** 播放失败 */
		void AduioFilePlayFail();
	}

	public void setOnAudioLenthListener(AudioListener audioListener) {
		this.audioListener = audioListener;
	}

	/**
	 * <pre>
	 * title:Description: 加载音频
	 * </pre>
	 * Stops whatever was playing and starts preparing path. Returns false, after reporting
	 * AduioFilePlayFail, when the path is empty or cannot be opened.
	 */
	public boolean play(String path) {
		release();
		if (TextUtils.isEmpty(path)) {
			onFail();
			return false;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			release();
			onFail();
			return false;
		}
		return true;
	}

	/**
	 * <pre>
	 * title:Description: 开始播放
	 * </pre>
	 * Before the clip is ready this only marks it to start once prepared.
	 */
	public void start() {
		if (mediaPlayer == null) {
			return;
		}
		if (prepared) {
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		} else {
			startRequested = true;
		}
	}

	/**
	 * <pre>
	 * title:Description: 暂停
	 * </pre>
	 */
	public void paush() {
		if (mediaPlayer == null) {
			return;
		}
		if (prepared) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} else {
			startRequested = false;
		}
	}

	/**
	 * <pre>
	 * title:Description: 继续播放
	 * </pre>
	 */
	public void goOn() {
		start();
	}

	/**
	 * <pre>
	 * title:Description: 停止并释放
	 * </pre>
	 * Safe to call when nothing is playing.
	 */
	public void stop() {
		release();
	}

	private void release() {
		prepared = false;
		startRequested = false;
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void onFail() {
		if (audioListener != null) {
			audioListener.AduioFilePlayFail();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (audioListener != null) {
			audioListener.AudioFilePlayMillisecTime(mp);
		}
		if (startRequested) {
			startRequested = false;
			mp.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (audioListener != null) {
			audioListener.AudioFilePlayOver();
		}
	}

	/**
	 * Reports the failure and frees the player; returning true keeps onCompletion from also
	 * firing.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		release();
		onFail();
		return true;
	}
}
