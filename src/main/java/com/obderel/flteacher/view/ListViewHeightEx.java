package com.obderel.flteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List whose height is the sum of all its rows, for a list inside a ScrollView.
 */
public class ListViewHeightEx extends ListView {

	public ListViewHeightEx(Context context) {
		super(context);
	}

	public ListViewHeightEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewHeightEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST size makes the ListView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
