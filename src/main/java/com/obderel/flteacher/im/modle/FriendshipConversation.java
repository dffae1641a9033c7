/*
 * A single conversation-list entry for friend requests. Its fixed identify "friendship" means
 * equals treats every instance as the same entry. The summary and unread count come only from the
 * setters; nothing here counts them.
 */
package com.obderel.flteacher.im.modle;

import com.tencent.TIMFriendFutureItem;

/**
 * 好友申请的汇总项
 */
public class FriendshipConversation extends Conversation {

    private TIMFriendFutureItem lastMessage;
    private long unreadCount;

    public FriendshipConversation(TIMFriendFutureItem message) {
        lastMessage = message;
        // A fixed id, so the list holds at most one friend-request entry under equals.
        identify = "friendship";
        name = "新朋友";
    }

    public void setLastMessage(TIMFriendFutureItem message) {
        lastMessage = message;
    }

    public void setUnreadCount(long unreadCount) {
        // Replaced as a whole, never incremented here.
        this.unreadCount = unreadCount;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getLastMessageSummary() {
        // Empty until a request is present.
        return lastMessage == null ? "" : "好友申请";
    }

    /**
     * A friend request carries no time, so this entry sorts last.
     */
    @Override
    public long getLastMessageTime() {
        return 0;
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }
}
