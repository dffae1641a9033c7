/*
 * Bottom confirmation popup whose delete entry shows the caller-supplied textTip. Taps on the
 * backdrop view and on cancel only dismiss. The delete entry first notifies the
 * OnClickDeleteStudentOrParentListener, if one is set, and then dismisses. The listener is read at
 * click time, so it must be set before the user taps.
 */
package com.obderel.flteacher.view.poupwindows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obderel.flteacher.R;

@SuppressLint("ViewConstructor")
public class PopWindowChoiseDeleteStudentOrParent extends PopupWindow implements OnClickListener {
	private View mMenuView;
	private OnClickDeleteStudentOrParentListener listener;
	private String textTip;

	public PopWindowChoiseDeleteStudentOrParent(Context context, String textTip) {
		super(context);
		// Stored before init, because init writes it into tv_delete.
		this.textTip = textTip;
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mMenuView = View.inflate(context, R.layout.pop_choise_delete_student, null);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		this.setOutsideTouchable(true);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View view = mMenuView.findViewById(R.id.view);
		view.setOnClickListener(this);
		mMenuView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		TextView tv_delete = (TextView) mMenuView.findViewById(R.id.tv_delete);
		tv_delete.setText(textTip);
		tv_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view:
			dismiss();
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_delete:
			if (listener != null) {
				// The listener runs while the window is still showing, before it closes.
				listener.onDeleteStudentOrParent();
			}
			dismiss();
			break;
		}
		// Every click also reaches this final dismiss, so the window closes whichever registered
		// view was tapped.
		dismiss();
	}

	public void setOnClickDeleteListener(OnClickDeleteStudentOrParentListener listener) {
		this.listener = listener;
	}

	public interface OnClickDeleteStudentOrParentListener {
		void onDeleteStudentOrParent();
	}
}
