package com.obderel.flteacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * README's example, not a test: the host's part of starting the app. Robolectric builds the
 * launcher activity that the manifest names, then for a while (-Dseconds, default 20) lets time
 * pass, opens each screen and service the app starts, and prints what the screen shows whenever it
 * changes. The app talks to the school server that -Dflteacher.server names. Run it by name:
 * mvn test -Dtest=StartApp -Dflteacher.server=127.0.0.1:8083
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(launcher);
		String shown = "";
		for (int tick = 0; tick < Integer.getInteger("seconds", 20) * 5; tick++) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
						service).create().startCommand(0, 1);
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(app).getNextStartedActivity();
			}
			if (next != null) {
				screen = open(next);
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			String now = screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView())
					+ (dialog != null && dialog.isShowing() ? " | dialog: " + texts(dialog.getWindow().getDecorView()) : "")
					+ (ShadowToast.getLatestToast() != null ? " | toast: " + ShadowToast.getTextOfLatestToast() : "");
			if (!now.equals(shown)) {
				System.out.println(now);
				shown = now;
			}
		}
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		System.out.println("-> " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** The texts (or descriptions) of the views that show, in layout order. */
	private static String texts(View view) {
		if (!view.isShown()) {
			return "";
		}
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		StringBuilder texts = new StringBuilder(text != null && text.length() > 0 ? "[" + text + "] " : "");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}
}
