/*
 * Same flow layout as FlowLayoutManagerNew, except the caller chooses at construction whether
 * RecyclerView auto-measures its height. The context argument is not kept.
 */
package com.obderel.flteacher.study.messageOA.view;

import android.content.Context;

/**
 * 流式布局, 可选择是否随内容自动测量高度
 */
public class FlowLayoutManager extends FlowLayoutManagerNew {
	private boolean mAutoMeasure;

	public FlowLayoutManager(Context context, boolean autoMeasure) {
		mAutoMeasure = autoMeasure;
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		return mAutoMeasure;
	}
}
