/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.e;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.api.BasicCallback;

/**
 * Answers callbacks on the main thread, and the result codes used.
 */
public class d {

    public static final String SUCCESS = "Success";
    public static final int INVALID = 871102;
    public static final int NOT_LOGIN = 871300;
    public static final int FILE_NOT_FOUND = 871310;
    public static final int NO_AVATAR = 871311;
    public static final int WRONG_PASSWORD = 801003;
    public static final int USER_EXISTS = 898001;
    public static final int USER_NOT_EXIST = 898002;
    public static final int NO_SUCH_GROUP = 898006;
    public static final int NOT_MEMBER = 899002;
    public static final int NOT_OWNER = 899003;
    public static final int SILENCED = 899004;

    /**
     * Answers the callback (if any) with code and desc on the main thread.
     */
    public static void a(final BasicCallback callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        a(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, desc);
            }
        });
    }

    public static void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
