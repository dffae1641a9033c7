package com.obderel.flteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;

/**
 * 录音时浮在聊天界面中间的提示：已录的秒数和一行提示（上滑取消 / 松开取消）。
 */
public class VoiceSendingView extends RelativeLayout {

	private TextView hint_tv;
	private TextView time_tv;
	private int seconds;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			seconds++;
			showSeconds();
			postDelayed(this, 1000);
		}
	};

	public VoiceSendingView(Context context) {
		this(context, null);
	}

	public VoiceSendingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.im_voice_sending, this);
		hint_tv = (TextView) findViewById(R.id.im_voice_hint_tv);
		time_tv = (TextView) findViewById(R.id.im_voice_time_tv);
	}

	public void setText(String text) {
		hint_tv.setText(text);
	}

	/**
	 * Counts the recorded seconds from 0, once a second.
	 */
	public void showRecording() {
		removeCallbacks(tick);
		seconds = 0;
		showSeconds();
		postDelayed(tick, 1000);
	}

	/**
	 * Stops the count.
	 */
	public void release() {
		removeCallbacks(tick);
	}

	private void showSeconds() {
		time_tv.setText(seconds + "’’");
	}
}
