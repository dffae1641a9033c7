/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.enums;

/**
 * A created message is send_going until sendMessage answers; received copies are receive_success
 * at once (files stay local, so nothing is ever receive_going).
 */
public enum MessageStatus {
    send_going, send_success, send_fail, receive_going, receive_success
}
