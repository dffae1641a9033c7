/*
 * Records from the microphone into AMR-NB files in the cache folder and measures each take.
 * startRecording picks a new time-stamped file name and resets the length. stopRecording stops and
 * releases the recorder and stores the elapsed milliseconds, which getTimeInterval reports in
 * whole seconds. The MediaRecorder setters run in the order Android requires: source, format,
 * encoder, file, prepare, then start.
 */
package com.obderel.flteacher.im.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音：每段录音存成缓存目录里的一个新文件，停下时记下时长。
 */
public class RecorderUtil {
	private MediaRecorder recorder;
	private String filePath;
	private long startTime;
	private long timeInterval;

	/**
	 * Starts a new recording into a new file; a failed start leaves nothing recording and a
	 * length of 0.
	 */
	public void startRecording() {
		filePath = FileUtil.getCacheFilePath("voice_" + System.currentTimeMillis() + ".amr");
		timeInterval = 0;
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
		} catch (IOException | RuntimeException e) {
			recorder.release();
			recorder = null;
		}
	}

	public void stopRecording() {
		// Does nothing when no take is running, including after a failed start.
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
			// Measured from the moment start returned, e.g. 3200 ms reads back as 3 seconds.
			timeInterval = System.currentTimeMillis() - startTime;
		} catch (RuntimeException e) {
			// stop throws a RuntimeException when no valid audio was received, and the take then
			// counts as 0 seconds.
			timeInterval = 0;
		}
		recorder.release();
		recorder = null;
	}

	/**
	 * 录音时长（秒）。
	 */
	public long getTimeInterval() {
		return timeInterval / 1000;
	}

	public String getFilePath() {
		return filePath;
	}

	public void delete(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}
}
