/* Stand-in for xUtils 3 (org.xutils), which no registry serves: the entry point, x.Ext for setup and
 * x.http() for the HTTP client. */
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;

public final class x {

	private static final HttpManager HTTP = new HttpManager();
	private static Application app;
	private static boolean debug;

	public static HttpManager http() {
		return HTTP;
	}

	/** LogUtil prints only in debug mode. */
	public static boolean isDebug() {
		return debug;
	}

	public static class Ext {

		public static void init(Application application) {
			app = application;
		}

		public static void setDebug(boolean isDebug) {
			debug = isDebug;
		}
	}
}
