package com.obderel.flteacher.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;

/**
 * List with a big header (a zoom view, e.g. the class picture, under the header view) that grows
 * when pulled down at the top, plus a "load more" footer whose text and clickability the screen
 * sets with onLoadMore(boolean, String).
 */
public class PullToZoomListViewEx extends PullToZoomBase<ListView> implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		/** The load-more footer was tapped. */
		void onLoadMore();

		/** The first visible row changed (0: the header is at the top). */
		void onUITelit(int itme);
	}

	/** Told as the list scrolls, with the first visible row (0 while the header shows). */
	public interface MYEventListener {
		void myEventListener(int event);
	}

	private final FrameLayout headerContainer;
	private View zoomView;
	private View headerView;
	private TextView footerView;
	private int headerHeight;
	private boolean footerClickable;
	private int lastFirstItem = -1;
	private OnLoadMoreListener onLoadMoreListener;
	private MYEventListener touchEventListener;
	private ValueAnimator animator;

	public PullToZoomListViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerContainer = new FrameLayout(context);
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mRootView.addHeaderView(headerContainer, null, false);
		mRootView.setOnScrollListener(this);
	}

	@Override
	protected ListView createRootView(Context context) {
		ListView listView = new ListView(context);
		listView.setDivider(null);
		return listView;
	}

	/** The header's normal size; a height of 0 or less means the header's own height. */
	public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
		if (layoutParams.height <= 0) {
			layoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
		} else {
			headerHeight = layoutParams.height;
		}
		headerContainer.setLayoutParams(layoutParams);
	}

	@Override
	public void setHeaderView(View headerView) {
		if (this.headerView != null) {
			headerContainer.removeView(this.headerView);
		}
		this.headerView = headerView;
		headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	@Override
	public void setZoomView(View zoomView) {
		if (this.zoomView != null) {
			headerContainer.removeView(this.zoomView);
		}
		this.zoomView = zoomView;
		headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Adds (true) the load-more footer, or removes it (false). */
	public void addFooterView(boolean show) {
		if (show && footerView == null) {
			footerView = (TextView) View.inflate(getContext(), R.layout.core2_zoom_list_footer, null);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (footerClickable && onLoadMoreListener != null) {
						onLoadMore(false, getResources().getString(R.string.core2_loading_more));
						onLoadMoreListener.onLoadMore();
					}
				}
			});
			mRootView.addFooterView(footerView, null, false);
		} else if (!show && footerView != null) {
			mRootView.removeFooterView(footerView);
			footerView = null;
		}
	}

	/**
	 * Sets the footer's text and whether a tap on it loads more; an empty text hides the footer's
	 * content.
	 */
	public void onLoadMore(boolean clickable, String text) {
		footerClickable = clickable;
		if (footerView != null) {
			footerView.setText(text);
			footerView.setVisibility(text == null || text.length() == 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public void setOnLoadListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void setTouchEventListener(MYEventListener touchEventListener) {
		this.touchEventListener = touchEventListener;
	}

	public void setAdapter(ListAdapter adapter) {
		mRootView.setAdapter(adapter);
	}

	private int getHeaderHeight() {
		if (headerHeight <= 0) {
			headerHeight = headerContainer.getHeight();
		}
		return headerHeight;
	}

	@Override
	protected void pullHeaderToZoom(int newScrollValue) {
		if (animator != null) {
			animator.cancel();
		}
		setContainerHeight(getHeaderHeight() - newScrollValue);
	}

	private void setContainerHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = height;
		headerContainer.setLayoutParams(lp);
	}

	@Override
	protected boolean isReadyForPullStart() {
		View first = mRootView.getChildAt(0);
		return mRootView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
	}

	@Override
	protected void smoothScrollToTop() {
		int target = getHeaderHeight();
		animator = ValueAnimator.ofInt(headerContainer.getHeight(), target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setContainerHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (touchEventListener != null) {
			touchEventListener.myEventListener(firstVisibleItem);
		}
		if (firstVisibleItem != lastFirstItem) {
			lastFirstItem = firstVisibleItem;
			if (onLoadMoreListener != null) {
				onLoadMoreListener.onUITelit(firstVisibleItem);
			}
		}
	}
}
