/*
 * A loading dialog that cannot be cancelled and shows an animated indicator above a text label.
 * The layout is inflated in the constructor, so setText works before the first show.
 */
package com.obderel.flteacher.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.view.AVLoadingIndicatorView;

public class ProgressDialog extends Dialog {
	private AVLoadingIndicatorView progress_anim_iv;
	ProgressDialog progress;
	private TextView progress_text;

	public ProgressDialog(Context context) {
		super(context, R.style.LoadingDialog);
		
		View v = getViewLayout(context);
		setCancelable(false);
		setContentView(v);
	}

	/**
	 * Builds a separate ProgressDialog and stores it in the field progress; this instance is left
	 * unchanged.
	 */
	public void intiles(Context context) {
		progress = new ProgressDialog(context);
	}

	private View getViewLayout(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.progress_windows, null);
		inti(view);
		return view;
	}

	public void setText(String progresstext) {
		progress_text.setText(progresstext);
	}

	private void inti(View view) {
		progress_anim_iv = (AVLoadingIndicatorView) view
				.findViewById(R.id.progress_anim_iv);
		progress_text = (TextView) view.findViewById(R.id.progress_text);
	}

}
