/*
 * Adds a fixed pixel margin around RecyclerView items through getItemOffsets.
 */
package com.obderel.flteacher.personal_center.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView条目间距：每个条目左右和底部留出space像素，第一个条目顶部也留出space
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	private int space;

	public SpacesItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = space;
		outRect.right = space;
		outRect.bottom = space;
		// Only adapter position 0 gets top space; every other item relies on the bottom space of
		// the item above it, so each gap is one space rather than two.
		if (parent.getChildAdapterPosition(view) == 0) {
			outRect.top = space;
		}
	}
}
