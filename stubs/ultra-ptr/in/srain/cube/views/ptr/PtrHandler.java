/* Stand-in for Ultra Pull-To-Refresh, load-more fork (in.srain.cube.views.ptr), which no registry
 * serves: the refresh / load-more handler of a PtrFrameLayout. */
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Decides whether a pull may start and does the refresh or load-more work.
 */
public interface PtrHandler {

	/** Whether a downward pull may start now (usually: the content is at its top). */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/** Whether an upward pull may start now (usually: the content is at its bottom). */
	boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

	void onRefreshBegin(PtrFrameLayout frame);

	void onLoadMoreBegin(PtrFrameLayout frame);
}
