/*
 * Each setter writes into views and the Dialog that builder() creates, so builder() has to run
 * first, or those fields are still null and the setter throws a NullPointerException. The setters
 * only fill texts and listeners and raise four flags. show() then reads the flags in setLayout()
 * to decide which parts appear and which button backgrounds to use. No flag is ever cleared, so a
 * later call can add parts but cannot hide them again.
 */
package com.obderel.flteacher.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;

/**
 * iOS-style prompt: title, message and one or two buttons, built as a chain:
 * {@code new AlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()}.
 * Every button closes the dialog before running its listener (which may be null). With no button
 * set it shows a single "确定".
 */
public class AlertDialog {
	private final Context context;
	private final Display display;
	/**
	 * Null until builder() runs, which is why dismiss() checks it.
	 */
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private ImageView img_line;
	/**
	 * Read only by setLayout() at show time.
	 */
	private boolean showTitle;
	private boolean showMsg;
	private boolean showPosBtn;
	private boolean showNegBtn;

	public AlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Used only for its width in builder().
		display = windowManager.getDefaultDisplay();
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.core2_view_alertdialog, null);
		// This panel is later given the width (int) (display width * 0.80), so a 1080 px screen
		// gives 864 px. The cast truncates, so a 1079 px screen gives 863 px.
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		// Each part starts hidden, and setLayout() shows only what a setter flagged.
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		img_line.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.core2_AlertDialogStyle);
		dialog.setContentView(view);
		// 80% of the screen width.
		lLayout_bg.setLayoutParams(new android.widget.FrameLayout.LayoutParams((int) (display.getWidth() * 0.80),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialog setTitle(String title) {
		showTitle = true;
		// A null or empty title still shows, as "提示", because the flag is raised either way.
		txt_title.setText(TextUtils.isEmpty(title) ? "提示" : title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		showMsg = true;
		// A null message becomes empty text, but its view is still made visible.
		txt_msg.setText(TextUtils.isEmpty(msg) ? "" : msg);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		// Acts on the Dialog directly, so it needs builder() first like the other setters.
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		btn_pos.setText(TextUtils.isEmpty(text) ? "确定" : text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(TextUtils.isEmpty(text) ? "取消" : text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	/**
	 * Both buttons at once: a cancel button that only closes the dialog and a confirm button that
	 * runs listener; empty texts give "取消" and "确定".
	 */
	public AlertDialog setButton(String negativeText, String positiveText, View.OnClickListener listener) {
		// Sets both flags, so setLayout() chooses the two-button layout.
		setNegativeButton(negativeText, null);
		return setPositiveButton(positiveText, listener);
	}

	private void setLayout() {
		txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
		// With no button set, the positive button is reused as a lone "确定" whose only action is to
		// close the dialog.
		if (!showPosBtn && !showNegBtn) {
			btn_pos.setText("确定");
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.core2_alertdialog_single_selector);
			btn_pos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else if (showPosBtn && showNegBtn) {
			// With two buttons, each gets a half-width background and the divider img_line between
			// them appears.
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.core2_alertdialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.core2_alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		} else if (showPosBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.core2_alertdialog_single_selector);
		} else {
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.core2_alertdialog_single_selector);
		}
	}

	public void show() {
		// The layout has to be applied before the Dialog appears, so the flags take effect on
		// screen.
		setLayout();
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
