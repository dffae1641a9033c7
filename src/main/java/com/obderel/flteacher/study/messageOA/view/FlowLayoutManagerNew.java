/*
 * Lays out RecyclerView children left to right and wraps to a new row when the next child would
 * pass the right padding edge. Because auto-measure is on, the RecyclerView can size itself to its
 * content. Each layout pass rebuilds every child from scratch.
 */
package com.obderel.flteacher.study.messageOA.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: 子项从左到右排列, 一行放不下时换行. 高度随内容自动测量, 可放在 wrap_content 中
 */
public class FlowLayoutManagerNew extends RecyclerView.LayoutManager {

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		return true;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Scraps all current views first, because the loop below re-adds every child from position
		// 0 on each pass.
		detachAndScrapAttachedViews(recycler);
		int start = getPaddingLeft();
		// start and end are the usable horizontal range inside the padding.
		int end = getWidth() - getPaddingRight();
		int left = start;
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < state.getItemCount(); i++) {
			View child = recycler.getViewForPosition(i);
			addView(child);
			measureChildWithMargins(child, 0, 0);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Width and height include margins, so the margins count when deciding whether a child
			// fits on the row.
			int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
			int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
			//本行放不下则换行
			if (left + width > end && left > start) {
				left = start;
				top += lineHeight;
				lineHeight = 0;
			}
			layoutDecoratedWithMargins(child, left, top, left + width, top + height);
			left += width;
			// The row height is the tallest child on that row, and the next row starts below it.
			lineHeight = Math.max(lineHeight, height);
		}
	}
}
