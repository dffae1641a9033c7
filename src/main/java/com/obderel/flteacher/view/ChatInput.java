/*
 * Input bar for a chat screen that passes the user's actions to an IMChatView given through
 * setChatView, while it switches its own panels. Each edit toggles between the send and "+"
 * buttons. The voice button swaps the text field for a press-to-talk panel whose touches go to a
 * listener set with setTouchListene, and "+" opens a panel for album, camera and video picks. A
 * mute hides input_bar behind a notice, and a timed mute posts endPostpone on this view to lift
 * it.
 */
package com.obderel.flteacher.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obderel.flteacher.R;
import com.obderel.flteacher.im.utils.MediaUtil;
import com.obderel.flteacher.jgim.listener.IMChatView;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 聊天输入栏：文字（有字时显示发送）、按住说话、以及“+”里的相册、拍照和小视频。While the user is
 * muted (postpone) the bar is replaced by a notice.
 */
public class ChatInput extends LinearLayout implements View.OnClickListener, TextWatcher {

	/**
	 * Null until setChatView is called; click handlers check it and then do nothing.
	 */
	private IMChatView chatView;
	private EditText editText;
	private TextView btn_voice;
	private TextView btn_send;
	private TextView btn_add;
	private TextView voice_panel;
	private View more_panel;
	private View input_bar;
	private TextView postpone_tv;
	/**
	 * Read by updateSendButton, so voice mode never shows the send button.
	 */
	private boolean voiceMode;

	/**
	 * Posted on this view by postpone(long); every post, new mute and unPostpone removes it first,
	 * so at most one unmute is pending.
	 */
	private final Runnable endPostpone = new Runnable() {
		@Override
		public void run() {
			unPostpone();
		}
	};

	public ChatInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.im_chat_input, this);
		editText = (EditText) findViewById(R.id.im_input_et);
		btn_voice = (TextView) findViewById(R.id.im_btn_voice);
		btn_send = (TextView) findViewById(R.id.im_btn_send);
		btn_add = (TextView) findViewById(R.id.im_btn_add);
		voice_panel = (TextView) findViewById(R.id.im_voice_panel);
		more_panel = findViewById(R.id.im_more_panel);
		input_bar = findViewById(R.id.im_input_bar);
		postpone_tv = (TextView) findViewById(R.id.im_postpone_tv);
		btn_voice.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		findViewById(R.id.im_btn_album).setOnClickListener(this);
		findViewById(R.id.im_btn_camera).setOnClickListener(this);
		findViewById(R.id.im_btn_video).setOnClickListener(this);
		editText.addTextChangedListener(this);
		editText.setOnClickListener(this);
	}

	public void setChatView(IMChatView chatView) {
		this.chatView = chatView;
	}

	/**
	 * The Tencent chat screen: its calls are passed on one to one, a picked video by its name
	 * only.
	 */
	public void setChatView(final ChatView view) {
		// Wrapping keeps the rest of the class on one interface; each call goes to the view
		// captured here.
		this.chatView = new IMChatView() {
			@Override
			public void sendText() {
				view.sendText();
			}

			@Override
			public void startSendVoice() {
				view.startSendVoice();
			}

			@Override
			public void endSendVoice(boolean send) {
				view.endSendVoice(send);
			}

			@Override
			public void canceltSendVoice(boolean send) {
				view.canceltSendVoice(send);
			}

			@Override
			public void sendImage(int type) {
				view.sendImage(type);
			}

			@Override
			public void sendVideo(String path, long duration) {
				view.sendVideo(path);
			}
		};
	}

	/**
	 * 按住说话的手势交给聊天界面处理
	 */
	public void setTouchListene(View.OnTouchListener listener) {
		voice_panel.setOnTouchListener(listener);
	}

	public Editable getText() {
		return editText.getText();
	}

	public void setText(String text) {
		editText.setText(text);
	}

	/**
	 * 禁言，直到解除
	 */
	public void postpone() {
		// Cancels a pending timed unmute so an open-ended mute is not lifted by an earlier timer.
		removeCallbacks(endPostpone);
		showPostpone("你已被禁言");
	}

	/**
	 * 禁言到 endTime（秒，与 getThisSimpleDateFormat 同一时间轴），到时自动解除。
	 */
	public void postpone(long endTime) {
		// Both values are seconds; e.g. an endTime 1000 seconds past now gives left 1000, and the
		// unmute fires after 1,000,000 ms. An end time already passed unmutes at once.
		long left = endTime - getThisSimpleDateFormat();
		if (left <= 0) {
			unPostpone();
			return;
		}
		// endTime is turned back into milliseconds for Date, and the notice shows month, day, hour
		// and minute in the device's default time zone.
		showPostpone("你已被禁言，解除时间 " + new SimpleDateFormat("MM-dd HH:mm").format(new Date(endTime * 1000L)));
		removeCallbacks(endPostpone);
		postDelayed(endPostpone, left * 1000L);
	}

	public void unPostpone() {
		removeCallbacks(endPostpone);
		postpone_tv.setVisibility(GONE);
		input_bar.setVisibility(VISIBLE);
	}

	/**
	 * 解除禁言，同 unPostpone
	 */
	public void setVisibilityBeann() {
		unPostpone();
	}

	/**
	 * 当前时间（秒）
	 */
	public long getThisSimpleDateFormat() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 收起软键盘和“+”面板
	 */
	public void setInputMethodManager(Activity activity) {
		// The keyboard is hidden through the text field's window token, and the "+" panel is
		// closed in the same step.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		more_panel.setVisibility(GONE);
	}

	private void showPostpone(String text) {
		postpone_tv.setText(text);
		postpone_tv.setVisibility(VISIBLE);
		input_bar.setVisibility(GONE);
		// The "+" panel is closed as well, so no picker stays open while muted.
		more_panel.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.im_btn_voice:
				setVoiceMode(!voiceMode);
				break;
			case R.id.im_btn_send:
				// Blank or whitespace-only text sends nothing.
				if (chatView != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
					chatView.sendText();
				}
				break;
			case R.id.im_btn_add:
				// Toggles the "+" panel; tapping the text field (next case) closes it.
				more_panel.setVisibility(more_panel.getVisibility() == VISIBLE ? GONE : VISIBLE);
				break;
			case R.id.im_input_et:
				more_panel.setVisibility(GONE);
				break;
			case R.id.im_btn_album:
				if (chatView != null) {
					// The album passes type 1 to sendImage and the camera passes type 3.
					chatView.sendImage(1);
				}
				break;
			case R.id.im_btn_camera:
				if (chatView != null) {
					chatView.sendImage(3);
				}
				break;
			case R.id.im_btn_video:
				chooseVideo();
				break;
			default:
				break;
		}
	}

	/**
	 * Voice mode shows the press-to-talk bar in place of the text field.
	 */
	private void setVoiceMode(boolean voice) {
		voiceMode = voice;
		voice_panel.setVisibility(voice ? VISIBLE : GONE);
		editText.setVisibility(voice ? GONE : VISIBLE);
		btn_voice.setText(voice ? "键盘" : "语音");
		more_panel.setVisibility(GONE);
		updateSendButton();
	}

	/**
	 * 小视频：the camera saves its videos under DCIM; the user picks one of them (newest first) and
	 * it is sent by its path relative to DCIM with its length in seconds.
	 */
	private void chooseVideo() {
		// Only two folders are scanned, DCIM and DCIM/Camera, and neither one recursively.
		final File dcim = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM");
		final List<File> videos = new ArrayList<File>();
		collectVideos(dcim, videos);
		collectVideos(new File(dcim, "Camera"), videos);
		if (videos.isEmpty()) {
			Toast.makeText(getContext(), "没有找到视频", Toast.LENGTH_SHORT).show();
			return;
		}
		Collections.sort(videos, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// Newer files come first because f2 is compared to f1.
				return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
			}
		});
		String[] names = new String[videos.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = videos.get(i).getName();
		}
		new AlertDialog.Builder(getContext()).setTitle("选择小视频").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File video = videos.get(which);
				// Strips the DCIM path and its separator; e.g.
				// /storage/emulated/0/DCIM/Camera/a.mp4 becomes Camera/a.mp4.
				String relative = video.getPath().substring(dcim.getPath().length() + 1);
				if (chatView != null) {
					chatView.sendVideo(relative, MediaUtil.getInstance().getDuration(video.getPath()));
				}
				more_panel.setVisibility(GONE);
			}
		}).show();
	}

	private void collectVideos(File dir, List<File> videos) {
		// listFiles returns null for a missing or unreadable folder, which counts as no videos.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only .mp4 files match, in any letter case.
			if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4")) {
				videos.add(file);
			}
		}
	}

	/**
	 * 有文字时显示“发送”，否则显示“+”。
	 */
	private void updateSendButton() {
		// The length counts spaces, so a field of only spaces shows send, though a click on it
		// then sends nothing.
		boolean hasText = !voiceMode && editText.getText().length() > 0;
		btn_send.setVisibility(hasText ? VISIBLE : GONE);
		btn_add.setVisibility(hasText ? GONE : VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit, including setText, so the buttons also follow text set by code.
		updateSendButton();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
