/*
 * Picks the tip texts once, in the constructor. show() then schedules an automatic close after
 * SHOW_TIME. Touching outside or tapping the view also closes it. Every dismissal, whatever caused
 * it, runs the one dismiss listener, which drops the pending close and calls the caller's
 * listener.
 */
package com.obderel.flteacher.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.utils.NumberUtils;

/**
 * Short tip after an action that earns points: the action's message and "积分+N", or a note that
 * today's points are full (isFull 1). It closes itself after 2 s or on a tap, and then tells the
 * listener (screens finish there).
 */
public class GetIntegralTipDialog extends Dialog {

	/**
	 * The auto-close delay, in milliseconds.
	 */
	private static final long SHOW_TIME = 2000;

	public interface OnIntegralDialogDismissListener {
		void onIntegtalDilogDismiss();
	}

	/**
	 * Bound to the looper of the thread that creates the dialog, and holds only the auto-close
	 * runnable.
	 */
	private final Handler handler = new Handler();

	public GetIntegralTipDialog(Context context, double addIntegral, int isFull, String msg,
			final OnIntegralDialogDismissListener listener) {
		super(context, R.style.core2_AlertDialogStyle);
		View view = View.inflate(context, R.layout.core2_dialog_get_integral_tip, null);
		TextView tv_msg = (TextView) view.findViewById(R.id.core2_integral_msg);
		TextView tv_integral = (TextView) view.findViewById(R.id.core2_integral_add);
		tv_msg.setText(TextUtils.isEmpty(msg) ? "操作成功" : msg);
		// A full day (isFull 1) wins over any addIntegral. Otherwise an amount of 0 or less hides
		// the points line altogether.
		if (isFull == 1) {
			tv_integral.setText(R.string.core2_integral_full);
		} else if (addIntegral > 0) {
			tv_integral.setText(context.getString(R.string.core2_integral_add, NumberUtils.getFormatNumber1(addIntegral)));
		} else {
			tv_integral.setVisibility(View.GONE);
		}
		setContentView(view);
		setCanceledOnTouchOutside(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clears the pending auto-close, so it does not run after an earlier dismissal.
				handler.removeCallbacksAndMessages(null);
				if (listener != null) {
					listener.onIntegtalDilogDismiss();
				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the close if a tap already dismissed the dialog.
				if (isShowing()) {
					dismiss();
				}
			}
		}, SHOW_TIME);
	}
}
