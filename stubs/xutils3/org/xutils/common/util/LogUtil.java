/* Stand-in for xUtils 3 (org.xutils), which no registry serves: its log helper, silent unless
 * x.Ext.setDebug(true). */
package org.xutils.common.util;

import android.util.Log;

import org.xutils.x;

public class LogUtil {

	public static void e(String msg) {
		if (x.isDebug()) {
			Log.e("xUtils", String.valueOf(msg));
		}
	}
}
