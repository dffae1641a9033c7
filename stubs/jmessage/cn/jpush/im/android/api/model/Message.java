/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * One message in one user's conversation. A sent message and each receiver's copy are separate
 * messages with their own ids; they share the content.
 */
public class Message {

    private static int nextId = 1;

    final int id;
    final Conversation conversation;
    final MessageContent content;
    final UserInfo fromUser;
    final MessageDirect direct;
    final long createTime;
    final Map<String, Object> extras = new HashMap<String, Object>();
    MessageStatus status;
    BasicCallback sendCompleteCallback;

    Message(Conversation conversation, MessageContent content, UserInfo fromUser, MessageDirect direct, long createTime) {
        synchronized (Message.class) {
            id = nextId++;
        }
        this.conversation = conversation;
        this.content = content;
        this.fromUser = fromUser;
        this.direct = direct;
        this.createTime = createTime;
        this.status = direct == MessageDirect.send ? MessageStatus.send_going : MessageStatus.receive_success;
    }

    public int getId() {
        return id;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageContent getContent() {
        return content;
    }

    /**
     * The conversation's target: the other user (UserInfo) or the group (GroupInfo).
     */
    public Object getTargetInfo() {
        return conversation.getTargetInfo();
    }

    public ConversationType getTargetType() {
        return conversation.getType();
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Run (on the main thread) when JMessageClient.sendMessage has sent or failed this message.
     */
    public void setOnSendCompleteCallback(BasicCallback callback) {
        sendCompleteCallback = callback;
    }
}
