/*
 * Watches touches on a view and moves the activity's management_vp pager to page 1 when a leftward
 * swipe ends, without consuming the event.
 */
package com.obderel.flteacher.jgim.listener;

import android.view.MotionEvent;
import android.view.View;

import com.obderel.flteacher.jgim.activity.IMMainActivity;

public class IMOnTouchListener implements View.OnTouchListener {
	IMMainActivity mActivity;

	public IMOnTouchListener(IMMainActivity context) {
		mActivity = context;

	}

	/**
	 * Start point of the gesture, recorded on ACTION_DOWN and read on ACTION_UP.
	 */
	private float downX;
	private float downY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.downX = event.getX();
			this.downY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			float upx = event.getX();
			float upy = event.getY();
			float dx = upx - downX;
			float dy = upy - downY;
			// 是否符合水平方向上的滑动事件
			if (dx < -50 && Math.abs(dy) < 50) {
				mActivity.management_vp.setCurrentItem(1);

			}

			break;
		default:
			break;
		}
		// Returning false leaves the event to the view's other handling.
		return false;
	}

}
