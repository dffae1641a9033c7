/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.b;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.common.a_2;
import cn.jpush.im.android.d.Notifier;
import cn.jpush.im.android.d.b_2;
import cn.jpush.im.android.d.k;
import cn.jpush.im.android.e.d;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's conversation (internal Conversation): it sends the owner's messages and takes the
 * messages that reach the owner.
 */
public class c extends Conversation {

    public c(UserInfo owner, ConversationType type, Object target) {
        super(owner, type, target);
    }

    /**
     * Puts a prompt line into this conversation, received from the user fromUserName of
     * fromAppKey at createTime (ms). The other arguments (names, server message id) are not kept.
     */
    public Message a(PromptContent content, String targetName, String fromUserName, String fromAppKey,
                     long createTime, long serverMsgId, String extra) {
        return add(content, k.a().user(fromUserName, fromAppKey, false), createTime);
    }

    /**
     * A message reaching the owner. It counts as unread unless the owner is logged in on this
     * device with this conversation open; a logged-in owner gets a MessageEvent (on the main
     * thread, after the sending call), and a notification
     * when the conversation is not open (group events show none).
     */
    public Message deliver(MessageContent content, UserInfo from, long createTime) {
        Message message = add(content, from, createTime);
        boolean online = owner == k.a().session();
        if (!online || !b_2.a().isEntered(this)) {
            unreadCount++;
            if (online && content.getContentType() != ContentType.eventNotification) {
                Notifier.show(this, message);
            }
        }
        if (online) {
            // as the server's push, after the sender's call has returned
            final Message received = message;
            d.a(new Runnable() {
                @Override
                public void run() {
                    a_2.a(0, d.SUCCESS, received);
                }
            });
        }
        return message;
    }

    /**
     * The message with that id among the logged-in user's conversations, or null.
     */
    public static Message find(int messageId) {
        for (Conversation conv : b_2.a().list(k.a().session())) {
            for (Message message : ((c) conv).messages) {
                if (message.getId() == messageId) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Sends a message created in a conversation of the logged-in user: it is kept there with status
     * send_success, its send-complete callback is answered, and a copy reaches the other user (single)
     * or every other member (group). A message to oneself is not copied: the sent message itself is
     * announced. A muted member, a non-member or a dissolved group makes it send_fail.
     */
    public static void send(Message message) {
        c conv = (c) conversationOf(message);
        UserInfo me = k.a().current();
        List<UserInfo> receivers = new ArrayList<UserInfo>();
        int code = 0;
        String desc = d.SUCCESS;
        if (me == null || me != conv.owner) {
            code = d.NOT_LOGIN;
            desc = "未登录";
        } else if (conv.type == ConversationType.group) {
            k.Group group = k.a().group(((GroupInfo) conv.target).getGroupID());
            if (group == null || !group.isMember(me)) {
                code = d.NOT_MEMBER;
                desc = "不是群成员";
            } else if (group.isKeepSilence(me.getUserName(), me.getAppKey())) {
                code = d.SILENCED;
                desc = "你已被禁言";
            } else {
                receivers.addAll(group.getGroupMembers());
                receivers.remove(me);
            }
        } else {
            receivers.add((UserInfo) conv.target);
        }
        if (!conv.messages.contains(message)) {
            conv.messages.add(message);
        }
        setStatus(message, code == 0 ? MessageStatus.send_success : MessageStatus.send_fail);
        d.a(sendCompleteCallbackOf(message), code, desc);
        for (UserInfo receiver : receivers) {
            c other = b_2.a().get(receiver, conv.type == ConversationType.group ? conv.target : me, true);
            if (other == conv) {
                a_2.a(0, d.SUCCESS, message);
            } else {
                other.deliver(message.getContent(), me, message.getCreateTime());
            }
        }
    }
}
