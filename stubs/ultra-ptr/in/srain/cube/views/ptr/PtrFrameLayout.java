/* Stand-in for Ultra Pull-To-Refresh, load-more fork (in.srain.cube.views.ptr), which no registry
 * serves: the pull-to-refresh / pull-to-load-more frame. It does the work for real: it lays out a
 * header, one content view and a footer, moves them with the finger and runs the handlers. */
package in.srain.cube.views.ptr;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Holds a header view, one content view and a footer view. The header sits above the content and
 * the footer below it; both are outside the frame until the content is pulled. Dragging down at
 * the top of the content (when the handler allows it) pulls the header in, dragging up at the
 * bottom pulls the footer in. Released past getOffsetToRefresh(), the frame starts refreshing
 * (or loading more) and keeps the header/footer shown until refreshComplete(). Moves happen at
 * once, without animation.
 */
public class PtrFrameLayout extends ViewGroup {

	/** Which pulls are allowed: none, down (refresh), up (load more) or both. */
	public enum Mode {
		NONE, REFRESH, LOAD_MORE, BOTH
	}

	public static final byte PTR_STATUS_INIT = 1;
	public static final byte PTR_STATUS_PREPARE = 2;
	public static final byte PTR_STATUS_LOADING = 3;
	public static final byte PTR_STATUS_COMPLETE = 4;

	private View mHeaderView;
	private View mFooterView;
	private PtrHandler mPtrHandler;
	private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
	private final PtrIndicator mIndicator = new PtrIndicator();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTouchSlop;

	private Mode mMode = Mode.REFRESH;
	private byte mStatus = PTR_STATUS_INIT;
	private float mResistance = 1.7f;
	private float mRatioOfHeaderHeightToRefresh = 1.2f;
	private boolean mPullToRefresh = false;
	private boolean mKeepHeaderWhenRefresh = true;
	private int mLoadingMinTime = 0;
	private long mLoadingStartTime;
	private boolean mDisableWhenHorizontalMove = false;

	/** The exact pulled distance; mIndicator holds it in whole pixels. */
	private float mPos;
	private boolean mUnderTouch;
	/** true from the start of a pull until the finger is lifted. */
	private boolean mPulling;
	private boolean mPreventForHorizontal;
	private float mDownX;
	private float mDownY;
	private float mLastY;

	private final Runnable mCompleteRunnable = new Runnable() {
		@Override
		public void run() {
			performRefreshComplete();
		}
	};

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHeaderView(View header) {
		if (mHeaderView != null && mHeaderView != header) {
			removeView(mHeaderView);
		}
		mHeaderView = header;
		if (header.getParent() != this) {
			addView(header);
		}
	}

	public void setFooterView(View footer) {
		if (mFooterView != null && mFooterView != footer) {
			removeView(mFooterView);
		}
		mFooterView = footer;
		if (footer.getParent() != this) {
			addView(footer);
		}
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	public void addPtrUIHandler(PtrUIHandler handler) {
		if (handler != null && !mUIHandlers.contains(handler)) {
			mUIHandlers.add(handler);
		}
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/** The finger moves resistance pixels for each pixel the content moves. */
	public void setResistance(float resistance) {
		mResistance = resistance;
	}

	/** The refresh starts past this ratio times the header (or footer) height. */
	public void setRatioOfHeaderHeightToRefresh(float ratio) {
		mRatioOfHeaderHeightToRefresh = ratio;
	}

	/** Kept for the callers; this frame moves back at once, without a closing animation. */
	public void setDurationToClose(int duration) {
	}

	/** Kept for the callers; this frame moves back at once, without a closing animation. */
	public void setDurationToCloseHeader(int duration) {
	}

	/** true: start refreshing as soon as the pull passes the offset; false: on release. */
	public void setPullToRefresh(boolean pullToRefresh) {
		mPullToRefresh = pullToRefresh;
	}

	/** true: the header (or footer) stays shown while refreshing. */
	public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
		mKeepHeaderWhenRefresh = keepOrNot;
	}

	/** refreshComplete() takes effect no earlier than this many ms after the refresh began. */
	public void setLoadingMinTime(int time) {
		mLoadingMinTime = time;
	}

	/** true: a gesture that starts sideways is left to the children and never pulls. */
	public void disableWhenHorizontalMove(boolean disable) {
		mDisableWhenHorizontalMove = disable;
	}

	/** The pulled distance past which a release starts the refresh (or load-more). */
	public int getOffsetToRefresh() {
		View side = mIndicator.isHeader() ? mHeaderView : mFooterView;
		return side == null ? 0 : (int) (side.getMeasuredHeight() * mRatioOfHeaderHeightToRefresh);
	}

	/** Shows the header and starts a refresh, as if it had been pulled and released. */
	public void autoRefresh() {
		if (mStatus != PTR_STATUS_INIT) {
			return;
		}
		mIndicator.setIsHeader(true);
		mStatus = PTR_STATUS_PREPARE;
		for (PtrUIHandler h : mUIHandlers) {
			h.onUIRefreshPrepare(this);
		}
		startLoading();
	}

	/** Ends the refresh (or load-more): onUIRefreshComplete, the content goes back, onUIReset. */
	public void refreshComplete() {
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		mHandler.removeCallbacks(mCompleteRunnable);
		long wait = mLoadingMinTime - (SystemClock.uptimeMillis() - mLoadingStartTime);
		if (wait > 0) {
			mHandler.postDelayed(mCompleteRunnable, wait);
		} else {
			performRefreshComplete();
		}
	}

	private void performRefreshComplete() {
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		mStatus = PTR_STATUS_COMPLETE;
		for (PtrUIHandler h : mUIHandlers) {
			h.onUIRefreshComplete(this, mIndicator.isHeader());
		}
		movePos(0);
		reset();
	}

	private void reset() {
		if (mStatus == PTR_STATUS_INIT) {
			return;
		}
		mStatus = PTR_STATUS_INIT;
		for (PtrUIHandler h : mUIHandlers) {
			h.onUIReset(this);
		}
	}

	private void startLoading() {
		mStatus = PTR_STATUS_LOADING;
		mLoadingStartTime = SystemClock.uptimeMillis();
		for (PtrUIHandler h : mUIHandlers) {
			h.onUIRefreshBegin(this);
		}
		// Under the finger the content stays where it is; the release moves it.
		if (!mPulling) {
			movePos(holdPos());
		}
		if (mPtrHandler != null) {
			if (mIndicator.isHeader()) {
				mPtrHandler.onRefreshBegin(this);
			} else {
				mPtrHandler.onLoadMoreBegin(this);
			}
		}
	}

	/** Where the content rests while loading. */
	private int holdPos() {
		View side = mIndicator.isHeader() ? mHeaderView : mFooterView;
		return mKeepHeaderWhenRefresh && side != null ? side.getMeasuredHeight() : 0;
	}

	private void onRelease() {
		if (mStatus == PTR_STATUS_PREPARE) {
			int pos = mIndicator.getCurrentPosY();
			if (pos > 0 && pos >= getOffsetToRefresh()) {
				startLoading();
			} else {
				movePos(0);
				reset();
			}
		} else if (mStatus == PTR_STATUS_LOADING) {
			movePos(holdPos());
		}
	}

	/** Moves header, content and footer so the content is pulled out by pos pixels. */
	private void movePos(float pos) {
		mPos = pos < 0 ? 0 : pos;
		int old = mIndicator.getCurrentPosY();
		int now = (int) mPos;
		if (now == old) {
			return;
		}
		mIndicator.setCurrentPos(now);
		int offset = mIndicator.isHeader() ? now - old : old - now;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetTopAndBottom(offset);
		}
		invalidate();
		for (PtrUIHandler h : mUIHandlers) {
			h.onUIPositionChange(this, mUnderTouch, mStatus, mIndicator);
		}
	}

	private boolean canPull(boolean header) {
		if (mPtrHandler == null) {
			return false;
		}
		if (header) {
			return mHeaderView != null && (mMode == Mode.REFRESH || mMode == Mode.BOTH)
					&& mPtrHandler.checkCanDoRefresh(this, getContentView(), mHeaderView);
		}
		return mFooterView != null && (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH)
				&& mPtrHandler.checkCanDoLoadMore(this, getContentView(), mFooterView);
	}

	/** The one child that is neither the header nor the footer. */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (!isEnabled() || getContentView() == null) {
			return super.dispatchTouchEvent(e);
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = e.getX();
			mDownY = e.getY();
			mLastY = mDownY;
			mUnderTouch = true;
			mPulling = false;
			mPreventForHorizontal = false;
			super.dispatchTouchEvent(e);
			// Keep receiving the gesture even if no child takes it.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - mLastY;
			mLastY = e.getY();
			if (!mPulling) {
				float moveX = Math.abs(e.getX() - mDownX);
				float moveY = Math.abs(e.getY() - mDownY);
				if (mDisableWhenHorizontalMove && moveX > mTouchSlop && moveX > moveY) {
					mPreventForHorizontal = true;
				}
				if (mPreventForHorizontal || mStatus != PTR_STATUS_INIT || moveY <= mTouchSlop) {
					return super.dispatchTouchEvent(e);
				}
				if (dy > 0 && canPull(true)) {
					mIndicator.setIsHeader(true);
				} else if (dy < 0 && canPull(false)) {
					mIndicator.setIsHeader(false);
				} else {
					return super.dispatchTouchEvent(e);
				}
				// From here on the gesture is the frame's: the children get a cancel.
				mPulling = true;
				MotionEvent cancel = MotionEvent.obtain(e);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				mStatus = PTR_STATUS_PREPARE;
				for (PtrUIHandler h : mUIHandlers) {
					h.onUIRefreshPrepare(this);
				}
			}
			if (mStatus == PTR_STATUS_PREPARE) {
				movePos(mPos + (mIndicator.isHeader() ? dy : -dy) / mResistance);
				if (mPullToRefresh && mIndicator.getCurrentPosY() > 0
						&& mIndicator.getCurrentPosY() >= getOffsetToRefresh()) {
					startLoading();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mUnderTouch = false;
			if (mPulling) {
				mPulling = false;
				onRelease();
				return true;
			}
			return super.dispatchTouchEvent(e);
		default:
			return mPulling || super.dispatchTouchEvent(e);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int pos = mIndicator.getCurrentPosY();
		int top = getPaddingTop() + (mIndicator.isHeader() ? pos : -pos);
		int bottom = top;
		View content = getContentView();
		if (content != null) {
			bottom = top + content.getMeasuredHeight();
			content.layout(left, top, left + content.getMeasuredWidth(), bottom);
		}
		if (mHeaderView != null) {
			mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(),
					left + mHeaderView.getMeasuredWidth(), top);
		}
		if (mFooterView != null) {
			mFooterView.layout(left, bottom, left + mFooterView.getMeasuredWidth(),
					bottom + mFooterView.getMeasuredHeight());
		}
	}
}
