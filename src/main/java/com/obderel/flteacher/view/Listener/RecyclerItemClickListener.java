/*
 * Feeds the RecyclerView's touch stream to a GestureDetector and reports a completed tap or a long
 * press on a row, together with the row's adapter position, to the listener. No event is ever
 * consumed.
 */
package com.obderel.flteacher.view.Listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into item clicks with the row's adapter
 * position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnRecyclerViewItemListener {
		void onRecyclerViewItemClick(View view, int position);

		void onRecyclerViewItemLongClick(View view, int position);
	}

	private final OnRecyclerViewItemListener listener;
	private final GestureDetector gestureDetector;

	public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
			OnRecyclerViewItemListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true makes gestureDetector.onTouchEvent return true on the up of a
				// tap, which onInterceptTouchEvent treats as the click.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null && RecyclerItemClickListener.this.listener != null) {
					// getChildAdapterPosition can give RecyclerView.NO_POSITION when the row's
					// data has changed and layout has not yet run.
					RecyclerItemClickListener.this.listener.onRecyclerViewItemLongClick(child,
							recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		// The detector sees only events that land on a row while a listener is set, because the &&
		// stops before reaching it otherwise.
		if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
			listener.onRecyclerViewItemClick(child, rv.getChildAdapterPosition(child));
		}
		// Always false, so scrolling and the rows' own touch handling keep working.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
