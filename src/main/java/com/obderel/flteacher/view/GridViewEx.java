package com.obderel.flteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that shows all its rows (no own scrolling), for use inside a ScrollView or a list item.
 */
public class GridViewEx extends GridView {

	public GridViewEx(Context context) {
		super(context);
	}

	public GridViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST size makes the GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
