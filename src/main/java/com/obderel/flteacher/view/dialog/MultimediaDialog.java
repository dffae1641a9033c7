/*
 * A bottom-anchored, screen-wide dialog that records a voice clip and then plays it back with
 * pause and resume. The string field RECORD is the state that decides what a tap on record_iv
 * does: "1" starts recording, "2" stops it, "3" starts playback, "4" pauses and "5" resumes, while
 * "" ignores taps during a 500 ms lock. FLMediaPlayer reports back through AudioListener when a
 * file is prepared, finishes or fails. The prepared callback starts a Timer whose ticks post
 * messages to the handler, which redraws the progress bar and time label on the dialog's thread.
 * The confirm button's tag holds the kept file path, and getTotalVioceTime gives its length.
 */
package com.obderel.flteacher.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.player.FLMediaPlayer;
import com.obderel.flteacher.utils.player.FLMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class MultimediaDialog extends Dialog implements View.OnClickListener,
		FLMediaPlayer.AudioListener {
	private Button record_tv_ok;
	private TextView record_tv_start;
	private ImageView record_iv;
	private ProgressBar record_progress;
	private Button restart_record_tv;
	private TextView record_tv_cancel;
	/**
	 * State code for the record_iv button. Any value other than "1" to "5", including "", makes a
	 * tap do nothing.
	 */
	private String RECORD = "1";
	private String path = "";
	private FLMediaPlayer player;
	private FLMediaRecorder mediaRecorder;
	/**
	 * A cancelled Timer cannot be scheduled again, so AudioFilePlayMillisecTime replaces it before
	 * each playback.
	 */
	private Timer timer = new Timer();
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("mm:ss");
	private LinearLayout play_progress_ll;
	private TextView recording_play_time;
	private ProgressBar recording_progress;
	/**
	 * Gates the timer ticks: false freezes the progress count without cancelling the timer, which
	 * is how pause works.
	 */
	private boolean palyboolean = true;
	/**
	 * Elapsed playback in milliseconds, counted by timer ticks rather than read from the player.
	 */
	private int addItem = 0;
	private String totalTime;
	/**
	 * Wall-clock span between the start and stop taps, not the file's decoded duration.
	 */
	private long totalVioceTime = 0;// 总音频时长

	/**
	 * Built without a Looper argument, so it runs on the thread that builds the dialog;
	 * timer-thread posts therefore update views safely. Codes: 1 is a progress tick; 2 is the
	 * final tick; 3 enables confirm and re-record; 4 hides them and allows cancel; 5 shows the
	 * loading spinner; 6 switches to the playing layout.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				recording_progress.setProgress(addItem);
				recording_play_time.setText(totalTime + "/"
						+ format.format(Long.valueOf(addItem)));
				break;
			case 2:
				recording_progress.setProgress(addItem);
				recording_play_time.setText(totalTime + "/"
						+ format.format(Long.valueOf(addItem)));
				palyboolean = false;
				RECORD = "3";
				// The final tick ends counting and returns the button to the play state; the next
				// playback gets a fresh Timer.
				timer.cancel();
				break;
			case 3:
				record_tv_ok.setTextColor(getContext().getResources().getColor(
						R.color.text_cyan_tv));
				record_tv_ok.setClickable(true);
				restart_record_tv.setTextColor(getContext().getResources()
						.getColor(R.color.text_cyan_tv));
				restart_record_tv.setClickable(true);
				break;
			case 4:
				record_tv_ok.setVisibility(View.GONE);
				restart_record_tv.setVisibility(View.GONE);
				setCancelable(true);
				break;
			case 5:
				record_progress.setVisibility(View.VISIBLE);
				restart_record_tv.setTextColor(getContext().getResources()
						.getColor(R.color.home_icon));
				restart_record_tv.setClickable(false);
				break;
			case 6:
				record_progress.setVisibility(View.GONE);
				record_iv.setImageResource(R.drawable.ico_suspend);
				setVisibility(View.VISIBLE, View.GONE);
				break;
			}
		}
	};
	/**
	 * Start time of the current recording, compared with the stop tap's time in onClick.
	 */
	private long onTath = 0;

	/**
	 * The window is stretched to the screen width and pinned to the bottom. It is not cancelable,
	 * so the back key cannot close it mid-recording. Registering this as the player's listener
	 * must happen before any playback so the progress callbacks arrive.
	 */
	public MultimediaDialog(Context context) {
		super(context, R.style.recording_dialog);
		Window dialogWindow = getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams windowparams = dialogWindow.getAttributes();
		windowparams.width = TeacherApplication.getScreenWidth();
		dialogWindow.setAttributes(windowparams);
		View v = getViewLayout(context);
		setCancelable(false);
		setContentView(v);
		player = new FLMediaPlayer();
		mediaRecorder = new FLMediaRecorder();
		player.setOnAudioLenthListener(this);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	private View getViewLayout(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.multimedia,
				null);
		inti(view);
		return view;
	}

	/**
	 * Confirm and re-record start unclickable because there is no recording yet. The dismiss
	 * listener stops ticking and playback whichever way the dialog closes.
	 */
	private void inti(View view) {
		record_tv_start = (TextView) view.findViewById(R.id.record_tv_start);
		record_iv = (ImageView) view.findViewById(R.id.record_iv);
		record_progress = (ProgressBar) view.findViewById(R.id.record_progress);
		restart_record_tv = (Button) view.findViewById(R.id.restart_record_tv);
		record_tv_ok = (Button) view.findViewById(R.id.record_tv_ok);
		play_progress_ll = (LinearLayout) view
				.findViewById(R.id.recording_play_progress_ll);
		record_tv_cancel = (TextView) view.findViewById(R.id.record_tv_cancel);
		recording_play_time = (TextView) view
				.findViewById(R.id.recording_play_time);
		recording_progress = (ProgressBar) view
				.findViewById(R.id.recording_progress);
		record_iv.setOnClickListener(this);
		record_tv_cancel.setOnClickListener(this);
		restart_record_tv.setOnClickListener(this);
		restart_record_tv.setClickable(false);
		record_tv_ok.setClickable(false);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				palyboolean = false;
				timer.cancel();
				player.stop();
				dialog.dismiss();
			}
		});
	}

	/**
	 * View.setOnClickListener makes a view clickable again, so the confirm button is switched back
	 * off until a recording exists.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		record_tv_ok.setOnClickListener(listener);
		record_tv_ok.setClickable(false);
	}

	/**
	 * Opens the dialog on an existing file, ready to play (state "3"). If play is true, message 3
	 * enables confirm and re-record; otherwise message 4 hides them and lets the user cancel.
	 */
	public void setPath(boolean play, String path) {
		RECORD = "3";
		this.path = path;
		setImageResourceText(R.drawable.ico_recorded, R.string.audition_record);
		if (play)
			handler.sendEmptyMessage(3);
		else
			handler.sendEmptyMessage(4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_iv:
			if (RECORD.equals("1")) {
				onTath = System.currentTimeMillis();// 开始录音
				try {
					mediaRecorder.strat();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					SysUtil.showLongToast(getContext(), "录音失败！请前往设置检查您是否允许本应用拥有录音权限");
					dismiss();
				}

				// The "" lock ignores taps until the delayed task sets "2" 500 ms later, so a
				// quick double tap cannot stop the recording immediately.
				RECORD = "";
				setImageResourceText(R.drawable.ico_recording,
						R.string.stop_record);
				restart_record_tv.setTextColor(getContext().getResources()
						.getColor(R.color.home_icon));
				restart_record_tv.setClickable(false);
				// 500毫秒后才允许停止录音
				record_tv_ok.postDelayed(new Runnable() {
					public void run() {
						RECORD = "2";

					}
				}, 500);
			} else if (RECORD.equals("2")) {
				long endTath = System.currentTimeMillis();// 结束录音
				mediaRecorder.stop();
				totalVioceTime = endTath - onTath;
				// Clips of 1500 ms or less are deleted and the state returns to "1". For example,
				// a 1200 ms hold is discarded and a 2000 ms hold is kept.
				if (endTath - onTath > 1500) {
					path = mediaRecorder.getPath();
					RECORD = "3";
					// The confirm listener set through setOnClickListener can read the kept file
					// path from this tag.
					record_tv_ok.setTag(path);
					setImageResourceText(R.drawable.ico_recorded,
							R.string.audition_record);
					restart_record_tv.setTextColor(getContext().getResources()
							.getColor(R.color.text_cyan_tv));
					restart_record_tv.setClickable(true);
					record_tv_ok.setTextColor(getContext().getResources()
							.getColor(R.color.text_cyan_tv));
					record_tv_ok.setClickable(true);
				} else {
					delete(mediaRecorder.getPath());
					RECORD = "1";
					setImageResourceText(R.drawable.ico_record,
							R.string.strat_record);
					SysUtil.showShortToast(getContext(), "录音时间太短，请重新录音！");

				}
			} else if (RECORD.equals("3")) {
				// Message 5 shows the spinner while the player prepares; message 6 from the
				// prepared callback hides it. The delayed task sets "4" whether or not play
				// returned true.
				handler.sendEmptyMessage(5);
				if (player.play(path)) {
					RECORD = "";
				}
				player.start();
				// 500毫秒后才允许暂停播放
				record_tv_ok.postDelayed(new Runnable() {
					public void run() {
						RECORD = "4";
					}
				}, 500);
			} else if (RECORD.equals("4")) {
				// Clearing palyboolean freezes addItem so the progress bar halts with the audio.
				palyboolean = false;
				player.paush();
				RECORD = "5";
				setImageResourceText(R.drawable.ico_recorded,
						R.string.audition_record);

			} else if (RECORD.equals("5")) {
				palyboolean = true;
				RECORD = "4";
				record_iv.setImageResource(R.drawable.ico_suspend);
				player.goOn();
			}
			break;
		case R.id.record_tv_cancel:
			if (player != null) {
				player.stop();
			}
			// The recorder is stopped only when RECORD is "1", "2" or "", the states in which a
			// recording can be running.
			if (mediaRecorder != null
					&& (RECORD.equals("1") || RECORD.equals("2") || RECORD.equals("")))
				mediaRecorder.stop();
			dismiss();
			break;
		// Re-record restores the start layout, disables both action buttons and deletes the
		// previous file at path.
		case R.id.restart_record_tv:
			RECORD = "1";
			setVisibility(View.GONE, View.VISIBLE);
			setImageResourceText(R.drawable.ico_record, R.string.strat_record);
			restart_record_tv.setTextColor(getContext().getResources()
					.getColor(R.color.home_icon));
			restart_record_tv.setClickable(false);
			record_tv_ok.setTextColor(getContext().getResources().getColor(
					R.color.home_icon));
			record_tv_ok.setClickable(false);
			delete(path);
			break;
		}
	}

	@Override
	public void AudioFilePlayMillisecTime(MediaPlayer mp) {
		handler.sendEmptyMessage(6);
		addItem = 0;
		timer = new Timer();
		palyboolean = true;
		recording_progress.setMax(mp.getDuration());
		recording_progress.setProgress(0);
		int itme = Math.max(1, mp.getDuration() / 1000);
		totalTime = format.format(mp.getDuration());
		postpone(mp.getDuration(), itme);
	}

	/**
	 * itme is the total duration and itmes is both the step and the period in ms. The first tick
	 * comes after 1 ms. addItem is written on the timer thread and read by the handler.
	 */
	private void postpone(final int itme, final int itmes) {
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if (palyboolean) {
					if (addItem < itme) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
					addItem = addItem + itmes;
				}
			}
		}, 1, itmes);
	}

	/**
	 * 播放结束时
	 */
	@Override
	public void AudioFilePlayOver() {
		// Playback end returns to state "3" and re-enables re-record; stopping the timer is left
		// to message 2.
		RECORD = "3";
		restart_record_tv.setTextColor(getContext().getResources().getColor(
				R.color.text_cyan_tv));
		restart_record_tv.setClickable(true);
		setImageResourceText(R.drawable.ico_recorded, R.string.audition_record);

	}

	@Override
	public void AduioFilePlayFail() {
		// Dismissing first also triggers the dismiss listener, which stops the player and timer;
		// the progress bar is then reset to zero.
		dismiss();
		SysUtil.showShortToast(getContext(), R.string.play_fail);
		setImageResourceText(R.drawable.ico_recorded, R.string.audition_record);
		if (timer != null) {
			timer.cancel();
		}
		recording_progress.setProgress(0);
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 */
	public void delete(String path) {
		// A path with no file is silently ignored, which also covers the empty initial path.
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 设置显示或者隐藏
	 * 
	 * @param progress
	 * @param start
	 */
	private void setVisibility(int progress, int start) {
		// Swaps between the playback progress row and the start label text.
		play_progress_ll.setVisibility(progress);
		record_tv_start.setVisibility(start);
	}

	private void setImageResourceText(int image, int text) {
		record_iv.setImageResource(image);
		record_tv_start.setText(text);
	}

	/**
	 * Reflects the last stop tap, including clips discarded as too short.
	 */
	public long getTotalVioceTime() {
		return totalVioceTime;
	}

}
