/*
 * Drag-to-reorder grid with a wobbling edit mode. startEditMode starts an endless rotation
 * animator on each child; these are kept in mWobbles by view and pruned on every layout, and
 * stopEditMode cancels them and ends any drag. In edit mode, a touch that stays within the touch
 * slop for the long-press timeout runs startDrag. startDrag snapshots the pressed child into
 * mHoverCell and hides the child. From then on, onTouchEvent moves the snapshot and asks the
 * adapter to reorder as the finger crosses other positions, and dispatchDraw paints the snapshot
 * over the children until stopDrag clears it.
 */
package com.obderel.flteacher.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <pre>
 * title:Description: 可拖动排序的GridView
 * 编辑模式下各项抖动(适配器closeItemAnimation为true的项除外),
 * 长按可拖动的项后拖到另一可拖动的项上,两项交换位置
 * </pre>
 */
public class DynamicGridView extends GridView {
	private BaseDynamicGridAdapter		mAdapter;
	private boolean						mEditMode;
	private boolean						mDragging;
	/**
	 * Adapter position of the dragged item, updated after each reorder; INVALID_POSITION while no
	 * drag runs.
	 */
	private int							mDragPosition	= INVALID_POSITION;
	private BitmapDrawable				mHoverCell;
	private Rect						mHoverStartBounds;
	/**
	 * Down point of the current gesture, used for the slop test and as the origin of the
	 * snapshot's offset while dragging.
	 */
	private int							mDownX;
	private int							mDownY;
	private int							mTouchSlop;
	/**
	 * Keyed by child view rather than position because the grid recycles and rebinds children;
	 * updateWobble removes entries whose view has left the grid.
	 */
	private Map<View, ObjectAnimator>	mWobbles		= new HashMap<View, ObjectAnimator>();

	private Runnable					mLongPress		= new Runnable() {

															@Override
															public void run() {
																startDrag();
															}
														};

	public DynamicGridView(Context context) {
		super(context);
		init(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be a BaseDynamicGridAdapter or this cast throws; the column count is
		// taken from it.
		mAdapter = (BaseDynamicGridAdapter) adapter;
		setNumColumns(mAdapter.getColumnCount());
	}

	/**
	 * 进入编辑模式:各项开始抖动,长按可拖动
	 */
	public void startEditMode() {
		mEditMode = true;
		updateWobble();
	}

	/**
	 * 退出编辑模式:结束拖动并停止抖动
	 */
	public void stopEditMode() {
		mEditMode = false;
		// stopDrag runs first so a drag in progress also ends and every child is made visible
		// again.
		stopDrag();
		for (Map.Entry<View, ObjectAnimator> entry : mWobbles.entrySet()) {
			entry.getValue().cancel();
			entry.getKey().setRotation(0);
		}
		mWobbles.clear();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (mEditMode) {
			updateWobble();
		}
		// 数据交换后重新布局,被拖动的项所在的位置保持空白
		for (int i = 0; i < getChildCount(); i++) {
			// Compares adapter positions, so after reorderItems moves the data the blank slot
			// follows the dragged item to its new place.
			boolean hide = mDragging && getFirstVisiblePosition() + i == mDragPosition;
			getChildAt(i).setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
		}
	}

	private void updateWobble() {
		if (mAdapter == null) {
			return;
		}
		// 已被移出网格的项不再抖动
		Iterator<Map.Entry<View, ObjectAnimator>> iterator = mWobbles.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<View, ObjectAnimator> entry = iterator.next();
			if (entry.getKey().getParent() != this) {
				entry.getValue().cancel();
				entry.getKey().setRotation(0);
				iterator.remove();
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int position = getFirstVisiblePosition() + i;
			ObjectAnimator animator = mWobbles.get(child);
			// closeItemAnimation is consulted only for positions within the adapter's count; those
			// items are held still and lose any running animator.
			if (position < mAdapter.getCount() && mAdapter.closeItemAnimation(position)) {
				if (animator != null) {
					animator.cancel();
					mWobbles.remove(child);
				}
				child.setRotation(0);
			} else if (animator == null) {
				// Swings between -2 and 2 degrees, 180 ms each way, reversing forever.
				animator = ObjectAnimator.ofFloat(child, "rotation", -2f, 2f);
				animator.setDuration(180);
				animator.setRepeatMode(ValueAnimator.REVERSE);
				animator.setRepeatCount(ValueAnimator.INFINITE);
				animator.start();
				mWobbles.put(child, animator);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEditMode) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			// The long press is timed here rather than by the grid's own handling; a move beyond
			// the slop, an up or a cancel removes it.
			postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				return true;
			}
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				removeCallbacks(mLongPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			break;
		}
		// Once dragging, intercepting takes the rest of the gesture away from the children.
		return mDragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			// When the grid handles the gesture itself, the same slop and up/cancel rules cancel
			// the pending long press.
			if (mEditMode && ev.getActionMasked() == MotionEvent.ACTION_MOVE
					&& (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
				removeCallbacks(mLongPress);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP
					|| ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				removeCallbacks(mLongPress);
			}
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			Rect bounds = new Rect(mHoverStartBounds);
			// Shifts the start bounds by the finger's travel from the down point: start
			// (0,0,100,100), down at (50,50) and finger at (170,60) give (120,10,220,110).
			bounds.offset(x - mDownX, y - mDownY);
			mHoverCell.setBounds(bounds);
			int target = pointToPosition(x, y);
			// Moves only onto a different valid position the adapter allows; mDragPosition then
			// follows, so crossing back over the old cell reorders again.
			if (target != INVALID_POSITION && target != mDragPosition && mAdapter.canReorder(target)) {
				mAdapter.reorderItems(mDragPosition, target);
				mDragPosition = target;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		return true;
	}

	private void startDrag() {
		// Uses the down point because the runnable fires without an event.
		int position = pointToPosition(mDownX, mDownY);
		if (!mEditMode || mAdapter == null || position == INVALID_POSITION || !mAdapter.canReorder(position)) {
			return;
		}
		View view = getChildAt(position - getFirstVisiblePosition());
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		mHoverCell = new BitmapDrawable(getResources(), bitmap);
		mHoverCell.setAlpha(200);
		mHoverStartBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		mHoverCell.setBounds(mHoverStartBounds);
		mDragPosition = position;
		mDragging = true;
		view.setVisibility(View.INVISIBLE);
		if (getParent() != null) {
			// Stops parent containers from taking the drag away.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// 之后的触摸事件都用于拖动，GridView自身的点击、滚动处理到此结束
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		invalidate();
	}

	private void stopDrag() {
		removeCallbacks(mLongPress);
		// Also called from stopEditMode and on up or cancel; with no drag running it only drops
		// the pending long press.
		if (!mDragging) {
			return;
		}
		mDragging = false;
		mDragPosition = INVALID_POSITION;
		mHoverCell = null;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHoverCell != null) {
			// Drawn after the children so the snapshot sits on top of them.
			mHoverCell.draw(canvas);
		}
	}
}
