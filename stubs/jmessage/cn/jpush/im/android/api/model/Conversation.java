/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.d.b_2;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's (the owner's) conversation with another user or a group: its messages, oldest first,
 * and its unread count. The store's b.c is the only kind; the protected members are its plumbing.
 */
public abstract class Conversation {

    protected final UserInfo owner;
    protected final ConversationType type;
    protected final Object target;
    protected final List<Message> messages = new ArrayList<Message>();
    protected int unreadCount;
    private final long createTime = System.currentTimeMillis();

    protected Conversation(UserInfo owner, ConversationType type, Object target) {
        this.owner = owner;
        this.type = type;
        this.target = target;
    }

    /**
     * The logged-in user's conversation with userName of this app (an empty or null appKey means
     * this app too); an existing one is returned. Null when nobody is logged in.
     */
    public static Conversation createSingleConversation(String userName) {
        return b_2.a().a(userName, null);
    }

    public static Conversation createSingleConversation(String userName, String appKey) {
        return b_2.a().a(userName, appKey);
    }

    /**
     * Null when nobody is logged in or there is no such group.
     */
    public static Conversation createGroupConversation(long groupId) {
        return b_2.a().a(groupId);
    }

    public ConversationType getType() {
        return type;
    }

    /**
     * The other user (UserInfo) of a single conversation, or the group (GroupInfo).
     */
    public Object getTargetInfo() {
        return target;
    }

    /**
     * Up to limit messages, newest first, skipping the offset newest ones.
     */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> list = new ArrayList<Message>();
        for (int i = messages.size() - 1 - offset; i >= 0 && list.size() < limit; i--) {
            list.add(messages.get(i));
        }
        return list;
    }

    public int getUnReadMsgCnt() {
        return unreadCount;
    }

    public boolean resetUnreadCount() {
        unreadCount = 0;
        return true;
    }

    /**
     * A message from the owner; it joins the conversation when JMessageClient.sendMessage sends it.
     */
    public Message createSendMessage(MessageContent content) {
        return new Message(this, content, owner, MessageDirect.send, System.currentTimeMillis());
    }

    public boolean deleteMessage(int messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).id == messageId) {
                messages.remove(i);
                return true;
            }
        }
        return false;
    }

    public boolean updateMessageExtra(Message message, String key, boolean value) {
        if (message.conversation != this) {
            return false;
        }
        message.extras.put(key, value);
        return true;
    }

    /**
     * Time of the last message, or of the conversation's creation while it has none (ms).
     */
    public long getLastMsgDate() {
        return messages.isEmpty() ? createTime : messages.get(messages.size() - 1).createTime;
    }

    /**
     * Appends a received message.
     */
    protected Message add(MessageContent content, UserInfo from, long time) {
        Message message = new Message(this, content, from, MessageDirect.receive, time);
        messages.add(message);
        return message;
    }

    protected static Conversation conversationOf(Message message) {
        return message.conversation;
    }

    protected static void setStatus(Message message, MessageStatus status) {
        message.status = status;
    }

    protected static BasicCallback sendCompleteCallbackOf(Message message) {
        return message.sendCompleteCallback;
    }
}
