/*
 * Shows a single message in a dialog with no title and a transparent window that the back key
 * cannot cancel. Tapping anywhere on the layout dismisses it. The message comes from the
 * constructor, because the views are only built in onCreate, which runs on the first show.
 */
package com.obderel.flteacher.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obderel.flteacher.R;

public class OneDayFirstLoginTipDialog extends Dialog implements View.OnClickListener {

	private View rootView;
	private String message;

	public OneDayFirstLoginTipDialog(Context context,String message) {
		super(context, false, (DialogInterface.OnCancelListener) null);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The colour has zero alpha, so the window background is fully transparent and only the
		// layout draws.
		ColorDrawable dw = new ColorDrawable(0x000000);
		getWindow().setBackgroundDrawable(dw);

		init();// 初始化界面控件
	}

	private void init() {
		rootView = getLayoutInflater().inflate(
				R.layout.dialog_one_day_first_login_tip, null);
		rootView.setOnClickListener(this);
		TextView tv_tip1=(TextView) rootView.findViewById(R.id.tv_tip1);
		tv_tip1.setText(message);
		setContentView(rootView);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
