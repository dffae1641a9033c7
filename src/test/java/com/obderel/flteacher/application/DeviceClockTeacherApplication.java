package com.obderel.flteacher.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * The app as the host (Robolectric) runs it, named in robolectric.properties: with a device's
 * clock. The host's Android clock starts near 1970 and stands still while the machine's runs, and
 * the app's Calendar reads the machine's; on a device both read one clock. So the Android clock is
 * set to the machine's time before the app starts, and again as each screen is created, after the
 * screen has read its Calendar (a date picker may not start before the date the screen read).
 */
public class DeviceClockTeacherApplication extends TeacherApplication implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onCreate() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		registerActivityLifecycleCallbacks(this);
		super.onCreate();
	}

	@Override
	public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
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
