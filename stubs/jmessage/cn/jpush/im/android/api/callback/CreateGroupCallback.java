/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.callback;

/**
 * Answered on the main thread; responseCode 0 means success.
 */
public abstract class CreateGroupCallback {

    public abstract void gotResult(int responseCode, String responseMessage, long groupId);
}
