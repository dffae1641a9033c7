package com.obderel.flteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom. The footer shows once a
 * load-more listener is set; with auto load-more on (the default) reaching the bottom loads more,
 * else the footer must be tapped. Callers end each with onRefreshComplete / onLoadMoreComplete.
 */
public class RefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** Told when the list is touched, e.g. to close the chat's input panel. */
	public interface onTouchClick {
		void setTouchClick();
	}

	private final PullRefreshHelper helper;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private onTouchClick touchClick;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
		helper.setCanLoadMore(listener != null);
	}

	public void setonTouchClick(onTouchClick touchClick) {
		this.touchClick = touchClick;
	}

	/** true: reaching the bottom loads more by itself; false: only a tap on the footer does. */
	public void setAutoLoadMore(boolean autoLoadMore) {
		helper.setAutoLoadMore(autoLoadMore);
	}

	public void onRefreshComplete() {
		helper.onRefreshComplete();
	}

	public void onLoadMoreComplete() {
		helper.onLoadMoreComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && touchClick != null) {
			touchClick.setTouchClick();
		}
		return helper.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
