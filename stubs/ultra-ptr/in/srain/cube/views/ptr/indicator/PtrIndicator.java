/* Stand-in for Ultra Pull-To-Refresh, load-more fork (in.srain.cube.views.ptr), which no registry
 * serves: where the pull stands, for the UI handlers. */
package in.srain.cube.views.ptr.indicator;

/**
 * How far the content is pulled out (in pixels, always 0 or more) and whether the pull is on the
 * header (down) or the footer (up). PtrFrameLayout updates it.
 */
public class PtrIndicator {

	private int mCurrentPos;
	private boolean mIsHeader = true;

	public int getCurrentPosY() {
		return mCurrentPos;
	}

	public void setCurrentPos(int pos) {
		mCurrentPos = pos;
	}

	/** true while the header side is pulled (refresh), false for the footer side (load more). */
	public boolean isHeader() {
		return mIsHeader;
	}

	public void setIsHeader(boolean isHeader) {
		mIsHeader = isHeader;
	}
}
