/*
 * Tracks whether any of the app's activities is on screen by listening to every activity's resume
 * and pause. Each pause schedules a check on the main thread 500 ms later, and a resume in the
 * meantime cancels it. So switching from one activity to the next never reads as going to the
 * background. init must register the single instance before get is called.
 */
package com.obderel.flteacher.im.bean;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 应用前后台状态：通过ActivityLifecycleCallbacks跟踪，最后一个界面暂停后稍等片刻仍无界面恢复，即视为进入后台
 * （避免界面切换时的短暂暂停被误判）
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
	/**
	 * Milliseconds to wait after a pause before treating the app as backgrounded.
	 */
	private static final long CHECK_DELAY = 500;
	private static Foreground instance;
	private boolean foreground = false;
	/**
	 * Starts true, because no activity has resumed yet when the callbacks are registered.
	 */
	private boolean paused = true;
	/**
	 * Tied to the main looper, so the delayed check runs on the same thread as the lifecycle
	 * callbacks and shares their fields without locking.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable check;

	/**
	 * 在Application.onCreate中调用一次
	 */
	public static Foreground init(Application application) {
		if (instance == null) {
			instance = new Foreground();
			application.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	/**
	 * init之前调用会抛出IllegalStateException
	 */
	public static Foreground get() {
		if (instance == null) {
			throw new IllegalStateException("Foreground is not initialised - invoke init(Application) first");
		}
		return instance;
	}

	public boolean isForeground() {
		return foreground;
	}

	public boolean isBackground() {
		return !foreground;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		paused = false;
		foreground = true;
		// Cancels a pending check. For example, if A pauses at 0 ms and B resumes at 100 ms, the
		// check due at 500 ms never runs and foreground stays true.
		if (check != null) {
			handler.removeCallbacks(check);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		paused = true;
		if (check != null) {
			handler.removeCallbacks(check);
		}
		// Each pause replaces any earlier pending check, so at most one check is waiting at a
		// time.
		handler.postDelayed(check = new Runnable() {
			@Override
			public void run() {
				if (foreground && paused) {
					foreground = false;
				}
			}
		}, CHECK_DELAY);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
