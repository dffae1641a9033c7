/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/**
 * A message withdrawn by its sender. Nothing in the app can retract a message, so nothing posts it.
 */
public class MessageRetractEvent {

    private final Message retractedMessage;

    public MessageRetractEvent(Message retractedMessage) {
        this.retractedMessage = retractedMessage;
    }

    public Message getRetractedMessage() {
        return retractedMessage;
    }
}
