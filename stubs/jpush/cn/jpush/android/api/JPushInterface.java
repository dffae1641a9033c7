/* Stand-in for JPush (cn.jpush.android.api), which no registry serves. A push server cannot be had, so
 * nothing is ever pushed: the calls only keep the alias, the tags and the stopped flag in this process. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = new HashSet<String>();

    /**
     * Nothing to register with.
     */
    public static void init(Context context) {
    }

    /**
     * Keeps the alias and the tags (the device's push address) and answers 0 on the main thread.
     */
    public static void setAliasAndTags(Context context, final String alias, Set<String> tags, final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = new HashSet<String>(tags);
        final Set<String> kept = JPushInterface.tags;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, kept);
                }
            });
        }
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /**
     * Page statistics go to the push server, so there is nothing to record.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
