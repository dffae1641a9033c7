/*
 * Plays one voice clip at a time through a single shared MediaPlayer, and reads media lengths.
 * play first calls stop, which notifies and drops the current EventListener, then plays the new
 * stream. The completion callback also calls stop, so a listener hears onStop once per clip,
 * whether the clip ended or was cut off. Because play's first stop consumes whatever listener is
 * already set, setEventListener has to come after play for that listener to hear about the new
 * clip.
 */
package com.obderel.flteacher.im.utils;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音播放：一次只放一段，放完或被停下时告诉 EventListener。
 */
public class MediaUtil {

	private static MediaUtil instance;
	private MediaPlayer player;
	private EventListener eventListener;

	public static synchronized MediaUtil getInstance() {
		if (instance == null) {
			instance = new MediaUtil();
		}
		return instance;
	}

	private MediaUtil() {
	}

	public void setEventListener(EventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * Stops what is playing, then plays the stream from its start.
	 */
	public void play(FileInputStream inputStream) throws IOException {
		stop();
		player = new MediaPlayer();
		// Completion takes the same path as an explicit stop: the player is released and the
		// listener is told.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
			}
		});
		try {
			// The player keeps its own copy of the descriptor, so closing the stream in finally is
			// allowed; prepare is synchronous, so the clip is loaded before start runs.
			player.setDataSource(inputStream.getFD());
			player.prepare();
			player.start();
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Ends the playback, if any, and tells the listener; the listener is then dropped.
	 */
	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (eventListener != null) {
			// The field is cleared before onStop runs, so a stop called from inside onStop does
			// not notify the same listener twice.
			EventListener listener = eventListener;
			eventListener = null;
			listener.onStop();
		}
	}

	/**
	 * 媒体文件的时长（秒），读不出时为 0。
	 */
	public long getDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The metadata duration is in milliseconds and is cut to whole seconds, e.g. 2500
			// becomes 2.
			return duration == null ? 0 : Long.parseLong(duration) / 1000;
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
			}
		}
	}

	public interface EventListener {
		void onStop();
	}
}
