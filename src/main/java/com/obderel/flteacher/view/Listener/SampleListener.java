package com.obderel.flteacher.view.Listener;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;

/**
 * GSYVideoPlayer callback that logs each event; screens override only the events they handle and
 * call super.
 */
public class SampleListener implements StandardVideoAllCallBack {

	@Override
	public void onPrepared(String url, Object... objects) {
		Debuger.printfLog("onPrepared " + url);
	}

	@Override
	public void onEnterFullscreen(String url, Object... objects) {
		Debuger.printfLog("onEnterFullscreen " + url);
	}

	@Override
	public void onQuitFullscreen(String url, Object... objects) {
		Debuger.printfLog("onQuitFullscreen " + url);
	}
}
