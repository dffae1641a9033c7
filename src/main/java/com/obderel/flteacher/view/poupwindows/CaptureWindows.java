/*
 * Builds a bottom-anchored popup holding three buttons and shows it from inside the constructor,
 * so creating an instance is enough to display it. Callers then attach one shared click listener
 * through setOnClickListener and tell the buttons apart by view id.
 */
package com.obderel.flteacher.view.poupwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obderel.flteacher.R;

/**
 * 创建弹出窗口
 * 
 */
public class CaptureWindows extends PopupWindow {
	private Button takePhoto, choosePhoto, cancelBtn;

	public CaptureWindows(Context mContext, View parent) {
		View view = View.inflate(mContext, R.layout.createroom_popwindow, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		// The inner panel gets its own entrance animation on top of the fade applied to the whole
		// content view.
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that setOutsideTouchable below takes effect and touches
		// outside the content close the window.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		takePhoto = (Button) view.findViewById(R.id.item_takePhoto);
		choosePhoto = (Button) view.findViewById(R.id.item_choosePhoto);
		cancelBtn = (Button) view.findViewById(R.id.item_cancel);
	}
	

	/**
	 * Call after construction. The same listener serves all three buttons, so it has to switch on
	 * the clicked view's id, and none of the buttons closes the window here.
	 */
	public void setOnClickListener(OnClickListener listener) {
		takePhoto.setOnClickListener(listener);
		cancelBtn.setOnClickListener(listener);
		choosePhoto.setOnClickListener(listener);
	}
}
