/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.event;

/**
 * The logged-in user's session ended from the server's side. The store posts it when the same user
 * logs in on another device (cn.jpush.im.android.d.k#loginElsewhere).
 */
public class LoginStateChangeEvent {

    public enum Reason {
        /** The account logged in on another device. */
        user_logout
    }

    private final Reason reason;

    public LoginStateChangeEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
