package com.obderel.flteacher.utils.player;

import android.media.MediaRecorder;

import com.obderel.flteacher.application.TeacherApplication;

import java.io.File;
import java.io.IOException;

/**
 * <pre>
 * title:Description: 录音，录到应用缓存目录下的一个新文件
 * </pre>
 * Each strat() records to a new AAC file in an MPEG-4 container (.m4a); getPath() gives the file
 * of the last recording.
 */
public class FLMediaRecorder {

	private MediaRecorder mediaRecorder;
	private String path = "";

	/**
	 * <pre>
	 * title:Description: 开始录音
	 * </pre>
	 * Throws IOException when the recorder cannot be prepared, for example without the
	 * record-audio permission.
	 */
	public void strat() throws IOException {
		stop();
		File dir = new File(TeacherApplication.getContext().getCacheDir(), "voice");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		path = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
		mediaRecorder = new MediaRecorder();
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setOutputFile(path);
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			releaseRecorder();
			throw e;
		} catch (RuntimeException e) {
			// MediaRecorder reports a refused microphone as a RuntimeException from start().
			releaseRecorder();
			throw new IOException(e);
		}
	}

	/**
	 * <pre>
	 * title:Description: 停止录音
	 * </pre>
	 * Safe to call when nothing is being recorded.
	 */
	public void stop() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// stop() right after start() has no data to write; the file is then unusable.
				e.printStackTrace();
			}
			releaseRecorder();
		}
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * <pre>
	 * title:Description: 录音文件的路径
	 * </pre>
	 */
	public String getPath() {
		return path;
	}
}
