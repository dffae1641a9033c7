/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.common;

import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.eventbus.EventBus;

/**
 * Hands messages that reached the logged-in user to the app.
 */
public class a_2 {

    /**
     * The bus the app's receivers are registered on.
     */
    public static EventBus a() {
        return EventBus.getDefault();
    }

    /**
     * Posts a MessageEvent for message when code is 0.
     */
    public static void a(int code, String desc, Message message) {
        if (code == 0) {
            a().post(new MessageEvent(message));
        }
    }
}
