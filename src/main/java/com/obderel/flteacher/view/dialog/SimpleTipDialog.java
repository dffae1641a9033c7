/*
 * A title, content and single-button tip dialog driven by a SimpleTipDialogBean. The views are
 * built in onCreate on the first show, and the button dismisses it. The constructor flag decides
 * whether back can cancel it.
 */
package com.obderel.flteacher.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obderel.flteacher.R;

import java.io.Serializable;

public class SimpleTipDialog extends Dialog implements View.OnClickListener {

	private View rootView;
	private SimpleTipDialogBean dialogBean;
	private Display display;

	public SimpleTipDialog(Context context, boolean cancelAble,
			SimpleTipDialogBean dialogBean) {
		super(context, cancelAble, (DialogInterface.OnCancelListener) null);
		this.dialogBean = dialogBean;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		init();// 初始化界面控件
	}

	private void init() {
		rootView = getLayoutInflater().inflate(R.layout.dialog_simple_tip, null);
		// Makes the dialog at least 85 percent of the screen width.
		rootView.setMinimumWidth(display.getWidth() * 85 / 100);
		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
		Button but_confirm = (Button) rootView.findViewById(R.id.but_confirm);
		but_confirm.setOnClickListener(this);
		if (dialogBean != null) {
			// An empty or null title falls back to the default heading text.
			if (!TextUtils.isEmpty(dialogBean.getTitle())) {
				tv_title.setText(dialogBean.getTitle());
			} else {
				tv_title.setText("提示");
			}
			tv_content.setText(dialogBean.getContent());
			// The button keeps its layout text unless buttonTip is non-empty; content is shown as
			// given.
			if (!TextUtils.isEmpty(dialogBean.getButtonTip())) {
				but_confirm.setText(dialogBean.getButtonTip());
			}
		} else {
			// With no bean the dismiss is requested, yet the layout is still set below.
			dismiss();
		}
		setContentView(rootView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_confirm:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Plain holder for the dialog texts. Every field is optional and falls back as described in
	 * init.
	 */
	public static class SimpleTipDialogBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String title;
		private String content;
		private String buttonTip;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getButtonTip() {
			return buttonTip;
		}

		public void setButtonTip(String buttonTip) {
			this.buttonTip = buttonTip;
		}

	}

}
