/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the player's
 * callbacks. */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Told by a GSYVideoPlayer about playback and fullscreen; url is the video's URL, objects are the
 * extra values given to setUp (the title first).
 */
public interface StandardVideoAllCallBack {

	/** The video is ready and playback starts. */
	void onPrepared(String url, Object... objects);

	void onEnterFullscreen(String url, Object... objects);

	void onQuitFullscreen(String url, Object... objects);
}
