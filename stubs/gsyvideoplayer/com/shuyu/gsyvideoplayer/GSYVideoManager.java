/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the shared
 * manager of the current player. No media is played. */
package com.shuyu.gsyvideoplayer;

/**
 * Knows the player that was started last, so the activity can pause, resume and release it.
 */
public class GSYVideoManager {

	private static GSYVideoManager sInstance;

	private GSYVideoPlayer mCurrentPlayer;
	private boolean mNeedMute;

	public static synchronized GSYVideoManager instance() {
		if (sInstance == null) {
			sInstance = new GSYVideoManager();
		}
		return sInstance;
	}

	/** Kept as a setting; the stand-in makes no sound either way. */
	public void setNeedMute(boolean needMute) {
		mNeedMute = needMute;
	}

	public static void onPause() {
		GSYVideoPlayer player = instance().mCurrentPlayer;
		if (player != null) {
			player.onVideoPause();
		}
	}

	public static void onResume() {
		GSYVideoPlayer player = instance().mCurrentPlayer;
		if (player != null) {
			player.onVideoResume();
		}
	}

	GSYVideoPlayer getCurrentPlayer() {
		return mCurrentPlayer;
	}

	void setCurrentPlayer(GSYVideoPlayer player) {
		mCurrentPlayer = player;
	}
}
