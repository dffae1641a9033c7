/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: its debug
 * logger. */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * Writes the player's debug lines to the Android log.
 */
public class Debuger {

	private static final String TAG = "GSYVideoPlayer";

	public static void printfLog(String log) {
		Log.i(TAG, log);
	}
}
