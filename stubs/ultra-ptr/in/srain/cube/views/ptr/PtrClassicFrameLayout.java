/* Stand-in for Ultra Pull-To-Refresh, load-more fork (in.srain.cube.views.ptr), which no registry
 * serves: the frame the app inflates from its layouts. */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A PtrFrameLayout; the app sets its own header and footer views on it.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	public PtrClassicFrameLayout(Context context) {
		super(context);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
