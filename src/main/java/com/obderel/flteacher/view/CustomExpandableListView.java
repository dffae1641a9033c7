/*
 * Adds pull-to-refresh and load-more to an ExpandableListView by handing both to a
 * PullRefreshHelper, which owns the header, the footer and the gesture state. The helper reports
 * through its Callback, which forwards to whichever listener is set at that moment. Touch events
 * reach the helper before the list. Refresh is enabled only while a refresh listener is set, and
 * load-more only while both the canLoadMore flag and a load listener are set.
 */
package com.obderel.flteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with pull-to-refresh at the top and load-more at the bottom (on by default;
 * setCanLoadMore(false) turns it off). Callers end each with onRefreshComplete /
 * onLoadMoreComplete.
 */
public class CustomExpandableListView extends ExpandableListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final PullRefreshHelper helper;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean canLoadMore = true;

	public CustomExpandableListView(Context context) {
		this(context, null);
	}

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.expandableListViewStyle);
	}

	public CustomExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Created here so the helper adds its header and footer and installs itself as the scroll
		// listener while the list is being built.
		helper = new PullRefreshHelper(this);
		helper.setCallback(new PullRefreshHelper.Callback() {
			@Override
			public void onRefresh() {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (loadMoreListener != null) {
					loadMoreListener.onLoadMore();
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
		helper.setCanRefresh(listener != null);
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
		// Load-more needs both the flag and a listener, so passing null turns it off whatever the
		// flag says.
		helper.setCanLoadMore(canLoadMore && listener != null);
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		helper.setCanLoadMore(canLoadMore && loadMoreListener != null);
	}

	/** Shows or hides the load-more footer at the end of the list. */
	public void showEndRootView(boolean show) {
		helper.setShowFooter(show);
	}

	public void onRefreshComplete() {
		helper.onRefreshComplete();
	}

	public void onLoadMoreComplete() {
		helper.onLoadMoreComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the helper consumes a move for pulling the header, the list does not scroll for
		// that event.
		return helper.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
