/*
 * Runs a header state machine (DONE, PULL, RELEASE, REFRESHING) and a load-more footer for a
 * ListView. The header is hidden by a negative top padding equal to its measured height and
 * revealed by reducing that padding as the finger pulls. The owning list passes its touch events
 * to onTouchEvent and skips its own handling when that returns true. Load-more starts from a
 * footer tap or when scrolling stops on the last row. Refresh and load-more exclude each other
 * until the owner calls the matching complete method.
 */
package com.obderel.flteacher.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obderel.flteacher.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh header and load-more footer shared by RefreshListView and
 * CustomExpandableListView. Pulling the list down from its top past the header's height and
 * releasing starts a refresh; reaching the bottom (or tapping the footer) loads more.
 */
class PullRefreshHelper implements AbsListView.OnScrollListener {

	interface Callback {
		void onRefresh();

		void onLoadMore();
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private final ListView listView;
	private final View header;
	private final View footerContent;
	private final TextView headerText;
	private final TextView headerTime;
	private final ProgressBar headerProgress;
	private final TextView footerText;
	private final ProgressBar footerProgress;
	private final int headerHeight;
	private Callback callback;
	private boolean canRefresh;
	/**
	 * False until the owner enables it, so the footer content starts hidden.
	 */
	private boolean canLoadMore;
	private boolean showFooter = true;
	private boolean autoLoadMore = true;
	private boolean loadingMore;
	private int state = DONE;
	/**
	 * Set while the gesture began at, or has reached, the list's top, so startY marks where the
	 * pull begins.
	 */
	private boolean recording;
	private float startY;

	PullRefreshHelper(ListView listView) {
		this.listView = listView;
		LayoutInflater inflater = LayoutInflater.from(listView.getContext());
		header = inflater.inflate(R.layout.core2_refresh_header, listView, false);
		headerText = (TextView) header.findViewById(R.id.core2_refresh_text);
		headerTime = (TextView) header.findViewById(R.id.core2_refresh_time);
		headerProgress = (ProgressBar) header.findViewById(R.id.core2_refresh_progress);
		// Measured before any layout, with unspecified specs, to learn the header's natural
		// height.
		header.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// A top padding of minus its height moves the header out of view; setState(DONE) restores
		// this.
		header.setPadding(0, -headerHeight, 0, 0);
		listView.addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.core2_refresh_footer, listView, false);
		footerContent = footer.findViewById(R.id.core2_load_more_ll);
		footerText = (TextView) footer.findViewById(R.id.core2_load_more_text);
		footerProgress = (ProgressBar) footer.findViewById(R.id.core2_load_more_progress);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		listView.addFooterView(footer, null, false);
		updateFooter();
		// Takes the list's single scroll listener; setting another one on the list replaces it and
		// ends auto load-more.
		listView.setOnScrollListener(this);
	}

	void setCallback(Callback callback) {
		this.callback = callback;
	}

	void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		updateFooter();
	}

	void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
		updateFooter();
	}

	void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	void onRefreshComplete() {
		// Writes the current time, formatted as HH:mm, into the resource string before the header
		// is hidden.
		headerTime.setText(listView.getContext().getString(R.string.core2_refresh_last_time,
				new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date())));
		setState(DONE);
	}

	void onLoadMoreComplete() {
		loadingMore = false;
		updateFooter();
	}

	private void updateFooter() {
		// Only the inner content is hidden; the footer view itself stays in the list.
		footerContent.setVisibility(showFooter && canLoadMore ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
		footerText.setText(loadingMore ? R.string.core2_loading_more : R.string.p2refresh_head_load_more);
	}

	private void startLoadMore() {
		// Refuses while a refresh runs or a load is already pending, so at most one request is
		// out.
		if (canLoadMore && !loadingMore && state != REFRESHING && callback != null) {
			loadingMore = true;
			updateFooter();
			callback.onLoadMore();
		}
	}

	private void setState(int newState) {
		state = newState;
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case PULL:
			headerText.setText(R.string.core2_pull_to_refresh);
			break;
		case RELEASE:
			headerText.setText(R.string.core2_release_to_refresh);
			break;
		case REFRESHING:
			headerText.setText(R.string.core2_refreshing);
			// Zero padding shows the whole header while refreshing.
			header.setPadding(0, 0, 0, 0);
			break;
		default:
			headerText.setText(R.string.core2_pull_to_refresh);
			header.setPadding(0, -headerHeight, 0, 0);
			break;
		}
	}

	/** Returns true when the event was used for pulling the header, so the list must not see it. */
	boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recording = listView.getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Starts recording mid-gesture once the list is scrolled back to its top, taking the
			// current point as the origin.
			if (!recording && listView.getFirstVisiblePosition() == 0) {
				recording = true;
				startY = ev.getY();
			}
			if (recording && canRefresh && state != REFRESHING && !loadingMore) {
				// Half the finger's travel, so the pull feels heavy.
				float dy = (ev.getY() - startY) / 2;
				if (dy > 0 && listView.getFirstVisiblePosition() == 0) {
					// With a 120 px header, a 300 px pull gives dy 150, state RELEASE and top
					// padding 30; a 160 px pull gives dy 80, state PULL and padding -40.
					setState(dy >= headerHeight ? RELEASE : PULL);
					header.setPadding(0, (int) (dy - headerHeight), 0, 0);
					// Consumed so the list does not scroll while the header is being pulled.
					return true;
				} else if (state != DONE) {
					// Moving back up past the start point resets the header.
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			if (state == RELEASE) {
				// Released beyond the header height, so the header stays open until
				// onRefreshComplete.
				setState(REFRESHING);
				if (callback != null) {
					callback.onRefresh();
				}
				return true;
			} else if (state == PULL) {
				setState(DONE);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Needs real rows besides the header and footer: with one of each, a count of 2 means an
		// empty list, so nothing loads.
		if (scrollState == SCROLL_STATE_IDLE && autoLoadMore
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& view.getCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
