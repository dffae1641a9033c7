/* Stand-in for Ultra Pull-To-Refresh, load-more fork (in.srain.cube.views.ptr), which no registry
 * serves: the UI callbacks of a PtrFrameLayout. */
package in.srain.cube.views.ptr;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Told by PtrFrameLayout about each step of a pull: prepare, begin, position changes, complete,
 * reset.
 */
public interface PtrUIHandler {

	/** The content is back in place and the frame is idle again. */
	void onUIReset(PtrFrameLayout frame);

	/** A pull has started from the idle state. */
	void onUIRefreshPrepare(PtrFrameLayout frame);

	/** Refreshing (or loading more) has started. */
	void onUIRefreshBegin(PtrFrameLayout frame);

	/** refreshComplete() was called; isHeader tells which side was loading. */
	void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader);

	/** The pulled distance changed; status is one of PtrFrameLayout.PTR_STATUS_*. */
	void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
