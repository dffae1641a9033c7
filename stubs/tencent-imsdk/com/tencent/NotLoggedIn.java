/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

/** Answers every call that needs the IM server with an error, posted to the main thread as the SDK does. */
final class NotLoggedIn {

    static final int CODE = 6014;
    static final String DESC = "not logged in";
    private static Handler handler;

    private NotLoggedIn() {
    }

    static void answer(final TIMCallBack cb) {
        post(new Runnable() {
            @Override
            public void run() {
                cb.onError(CODE, DESC);
            }
        });
    }

    static void answer(final TIMValueCallBack<?> cb) {
        post(new Runnable() {
            @Override
            public void run() {
                cb.onError(CODE, DESC);
            }
        });
    }

    private static synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }
}
