/* Stand-in for Ultra Pull-To-Refresh, load-more fork (in.srain.cube.views.ptr), which no registry
 * serves: a PtrHandler with the usual checks. */
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Allows a refresh when the content cannot scroll further up, and a load-more when it cannot
 * scroll further down. Subclasses do the work in onRefreshBegin and onLoadMoreBegin.
 */
public abstract class PtrDefaultHandler2 implements PtrHandler {

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return content != null && !content.canScrollVertically(-1);
	}

	@Override
	public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
		return content != null && !content.canScrollVertically(1);
	}
}
