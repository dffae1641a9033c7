package com.obderel.flteacher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off on chosen pages: while one of those pages is shown,
 * the page changes only through setCurrentItem (tabs), so the page's own horizontal gestures work.
 */
public class CustomViewPager extends ViewPager {

	private int[] canNotScrollItems;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Pages (indexes) on which swiping does not change the page. */
	public void setCanNotScrollItems(int[] items) {
		this.canNotScrollItems = items;
	}

	private boolean canScroll() {
		if (canNotScrollItems != null) {
			for (int item : canNotScrollItems) {
				if (item == getCurrentItem()) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canScroll() && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll() && super.onTouchEvent(ev);
	}
}
