package com.obderel.flteacher.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.obderel.flteacher.School;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as the host (Robolectric) runs it, named in robolectric.properties: with a device's
 * clock. The host's Android clock starts near 1970 and stands still while the machine's runs, and
 * the app's Calendar reads the machine's; on a device both read one clock. So the Android clock is
 * set to the machine's time before the app starts, and again as each screen is created, after the
 * screen has read its Calendar (a date picker may not start before the date the screen read).
 * After each test it lets the app's requests answer: a reply posted while the host sets the next
 * test up would run before the host has its application.
 */
public class DeviceClockTeacherApplication extends TeacherApplication
		implements Application.ActivityLifecycleCallbacks, TestLifecycleApplication {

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

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			School.settle();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
