/*
 * Bottom popup offering photo, album and cancel buttons, all of whose clicks go straight to the
 * listener passed to the constructor. Only the backdrop view is bound to this class's onClick,
 * which just dismisses. Closing the window after a button press is therefore left to the caller's
 * listener.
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

import com.obderel.flteacher.R;

@SuppressLint("ViewConstructor")
public class PopWindowChoiseHeadImage extends PopupWindow implements OnClickListener {
	private View mMenuView;
	private OnClickListener listener;
	@SuppressWarnings("unused")
	private Context context;

	public PopWindowChoiseHeadImage(Context context, OnClickListener listener){
		super(context);
		// Must be stored before init, which attaches it to the three buttons. A null listener
		// leaves them with no click handling.
		this.listener=listener;
		this.context=context;
		init(context);
	}
	
	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mMenuView = View.inflate(context, R.layout.pop_choise_head_image, null);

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
		mMenuView.findViewById(R.id.but_photograph).setOnClickListener(listener);
		mMenuView.findViewById(R.id.but_cancel).setOnClickListener(listener);
		mMenuView.findViewById(R.id.but_open_album).setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		// Only the backdrop view is registered with this method.
		dismiss();
	}

}
