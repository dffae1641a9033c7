/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.options;

/**
 * Per-message sending options. Every receiver is in this process, so nothing is ever kept offline
 * and the flag is only stored.
 */
public class MessageSendingOptions {

    private boolean retainOffline = true;

    public void setRetainOffline(boolean retainOffline) {
        this.retainOffline = retainOffline;
    }
}
