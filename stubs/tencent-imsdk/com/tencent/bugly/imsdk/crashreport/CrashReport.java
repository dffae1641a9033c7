/* Stand-in for the Bugly crash reporter bundled with the Tencent IM SDK v2 (com.tencent.bugly.imsdk), which no registry serves; Tencent's servers can't be had here, so no crash is reported. */
package com.tencent.bugly.imsdk.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
