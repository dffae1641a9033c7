/*
 * Full-screen popup for typing a comment, with a text field and a send button over a dimmed
 * backdrop. The constructor inflates the layout and then wires the listeners. showAtLocation
 * raises the soft keyboard shortly after the window appears, and dismiss or the back key hides the
 * keyboard, closes the window and clears the text. The send button's background changes with
 * whether the trimmed text is empty, while the send action itself comes from the caller through
 * setOnSendListener. A tap on top_ll closes the window only while outside touches are enabled.
 */
package com.obderel.flteacher.view.poupwindows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obderel.flteacher.R;

@SuppressLint("ViewConstructor")
// 创建评论dialog
public class InputPopView extends PopupWindow implements android.view.View.OnClickListener, PopupWindow.OnDismissListener, View.OnKeyListener {
	private View mMenuView;
	private LinearLayout top_ll;
	/**
	 * Mirrors the last value passed to setOutsideTouchable. init passes true, so top_ll taps close
	 * the window by default.
	 */
	private boolean isOutside = false;
	private Button sendBtn;
	private EditText commentText;
	private Context context;
	private InputMethodManager imm;

	public InputPopView(Context context) {
		super(context);
		this.context = context;
		// May be null. Every use below checks it first.
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// init must run before setListener, because setListener uses the views that initView looks
		// up.
		init(context);
		setListener();
	}

	private void setListener() {
		/**
		 * add listener 当PopuWindow隐藏时，关闭输入法
		 */
		this.setOnDismissListener(this);
		top_ll.setOnClickListener(this);
		// Back is caught on both the root view and the text field, because the field normally
		// holds focus while typing.
		mMenuView.setOnKeyListener(this);
		commentText.setOnKeyListener(this);
		commentText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text of only whitespace counts as empty, so "  " still shows the et_button_esn
				// background.
				if (TextUtils.isEmpty(s.toString().trim())) {
					sendBtn.setBackgroundResource(R.drawable.et_button_esn);
				} else {
					sendBtn.setBackgroundResource(R.drawable.rounded_corners_kuang_default_main);
				}
			}
		});
	}

	/**
	 * 初始化布局View
	 */
	private void init(Context context) {
		initView(context);
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		// The resize mode shrinks the window above the keyboard rather than letting the keyboard
		// cover the field.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * 初始化自定义布局
	 */
	private void initView(Context context) {
		mMenuView = View.inflate(context, R.layout.commentpopview, null);
		sendBtn = (Button) mMenuView.findViewById(R.id.sendComment);
		commentText = (EditText) mMenuView.findViewById(R.id.commentText);
		top_ll = (LinearLayout) mMenuView.findViewById(R.id.top_ll);
	}

	@Override
	public void setOutsideTouchable(boolean outside) {
		super.setOutsideTouchable(outside);
		this.isOutside = outside;
	}

	public Button getSendBtn() {
		return sendBtn;
	}

	/**
	 * Callers read the typed text here, because the send listener only receives the clicked
	 * button.
	 */
	public EditText getCommentText() {
		return commentText;
	}

	/**
	 * 设置发送按钮监听
	 * 
	 * @param onClickListener
	 */
	public void setOnSendListener(android.view.View.OnClickListener onClickListener) {
		sendBtn.setOnClickListener(onClickListener);
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden before super.dismiss, while the field is still in the shown
		// window. The text is cleared afterwards so the next show starts empty.
		if (imm != null) {
			imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
		}
		super.dismiss();
		commentText.setText("");
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		if (commentText != null) {
			// The keyboard request is posted 100 ms later so the window is already shown.
			// toggleSoftInput flips the current keyboard state, so it opens the keyboard only when
			// it was closed.
			parent.postDelayed(new Runnable() {

				@Override
				public void run() {
					commentText.setFocusable(true);
					if (imm != null) {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}, 100);
		}
	}

	@Override
	public void onClick(View v) {
		// Only top_ll is registered with this listener. Any other id falls through with no effect.
		switch (v.getId()) {
		case R.id.top_ll: {
			if (isOutside) {
				this.dismiss();
			}
		}
			break;

		}
	}

	/**
	 * The keyboard is hidden, never toggled. It runs only when the input method reports itself
	 * active.
	 */
	@Override
	public void onDismiss() {
		/**
		 * 隐藏输入法
		 */
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Keys other than back return false so the field still handles ordinary typing. Back
		// dismisses and consumes the event.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.dismiss();
			flag = true;
			break;
		default:
			break;
		}
		return flag;
	}

}
