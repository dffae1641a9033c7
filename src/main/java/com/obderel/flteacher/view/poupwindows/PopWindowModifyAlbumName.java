/*
 * Offers a full-width, wrap-height popup for typing a name. It has an EditText showing the
 * caller's hint and a button labelled 确定 whose clicks go to the caller's listener. Callers read
 * the input through getEditText(). A text watcher warns by toast once the length reaches nine.
 * Dismissing empties the field.
 */
package com.obderel.flteacher.view.poupwindows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obderel.flteacher.R;
import com.obderel.flteacher.utils.SysUtil;

/** 修改名称的popupwindow（title-height-wrap+body-widht-match）
 *
 */
@SuppressLint("ViewConstructor")
public class PopWindowModifyAlbumName extends PopupWindow {
	private Button sendBtn;
	private EditText commentText;
	private View mMenuView;
	private Context context;
	/** 提示信息 */
	private String hintText;
	/**监听*/
	private android.view.View.OnClickListener listener;

	public PopWindowModifyAlbumName(Context context,
			String hintText, android.view.View.OnClickListener listener) {
		super(context);
		this.hintText = hintText;
		this.listener = listener;
		this.context = context;
		init(context);
		// setListener must run after init, because it attaches the watcher to commentText, which
		// init assigns.
		setListener();
	}

	private void setListener() {
		commentText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = commentText.getText().length();
				// The toast appears after every edit that leaves nine or more characters. Typing
				// the ninth character shows it with 9, a tenth shows it again with 10. The watcher
				// only warns and never shortens the text.
				if (length >= 9) {
					SysUtil.showShortToast(context,"最多输入9个字符，你已输入"+length+"个字符");
				}
			}
		});

	}

	private void init(Context context) {
		// 设置弹出窗口的View
		mMenuView = View.inflate(context, R.layout.pop_modify_name, null);
		sendBtn = (Button) mMenuView.findViewById(R.id.sendComment);
		commentText = (EditText) mMenuView.findViewById(R.id.commentText);
		// 设置弹出窗口的View
		this.setContentView(mMenuView);
		// 弹出窗口的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 弹出窗口的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 弹出窗口可点击
		this.setFocusable(true);
		// 设置弹出窗口动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(dw);

		// popWindow没有背景的情况下设为true会点击透明部分消失
		this.setOutsideTouchable(true);

		// 设置弹框在输入法之上
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Confirm clicks go only to the caller's listener; nothing here dismisses on confirm or
		// reads the text.
		sendBtn.setOnClickListener(listener);
		commentText.setHint(hintText);
		sendBtn.setText("确定");
	}
	
	public  Button getSendBtn() {
		return sendBtn;
	}
	
	public EditText getEditText() {
		return commentText;
	}
	
	/**
	 * The text is cleared after closing, so the next showing starts empty. A caller must read
	 * getEditText() before dismiss. The clear also fires the watcher with length 0, which shows no
	 * toast.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		commentText.setText("");
	}
}
