package com.obderel.flteacher.view.Listener;

import android.view.View;

/**
 * Told by an audio player bar when it starts (isPlayed true) or stops playing; view is the bar, so a
 * screen with several bars can pause the others.
 */
public interface PlayerListener {

	void onStateChangeListener(boolean isPlayed, View view);
}
