/*
 * A Tencent IM conversation with a friend or a group, wrapped for the conversation list. Its
 * identify is the peer id. Each setLastMessage that is not from the user adds one to the unread
 * count, and setUnreadNum clears it. Sorting uses the last message's timestamp.
 */
package com.obderel.flteacher.im.modle;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;

/**
 * 好友或群聊的会话
 */
public class NomalConversation extends Conversation {

    private TIMConversation conversation;
    private String avatar;
    //最后一条消息
    private Message lastMessage;
    private long unreadNum;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        identify = conversation.getPeer();
        // The peer id doubles as the display name until setNIKName replaces it.
        name = identify;
    }

    public TIMConversationType getType() {
        return conversation.getType();
    }

    public void setNIKName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    /**
     * 设置最后一条消息；a message from someone else counts as unread.
     */
    public void setLastMessage(Message message) {
        lastMessage = message;
        if (message != null && !message.isSelf()) {
            // For example, three incoming messages give 3, while messages you send add nothing.
            // The count grows until setUnreadNum is called.
            unreadNum++;
        }
    }

    /**
     * 清除未读消息
     */
    public void setUnreadNum() {
        unreadNum = 0;
    }

    @Override
    public long getUnreadNum() {
        return unreadNum;
    }

    @Override
    public String getLastMessageSummary() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        // With no last message the time is 0, so the entry sorts after every conversation that has
        // one.
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public boolean equals(Object o) {
        // super.equals has already checked the class, so the cast is safe. A friend chat and a
        // group chat with the same peer id stay separate.
        return super.equals(o) && getType() == ((NomalConversation) o).getType();
    }

    @Override
    public int hashCode() {
        // Mixes in the type, matching equals, so equal conversations always hash alike.
        return 31 * super.hashCode() + getType().hashCode();
    }
}
