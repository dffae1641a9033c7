package com.obderel.flteacher.view.Listener;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Told by a RefreshRecyclerView when the user pulls down to refresh or up to load more.
 */
public interface PtrRefreshListener {

	/** 下拉刷新 */
	void onRefreshBegin(PtrFrameLayout frame);

	/** 上拉加载更多 */
	void onLoadMoreBegin(PtrFrameLayout frame);
}
