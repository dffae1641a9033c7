/*
 * A single conversation-list entry for group-management requests. Its fixed identify "groupManage"
 * means equals treats every instance as the same entry. The summary and unread count come only
 * from the setters; nothing here counts them.
 */
package com.obderel.flteacher.im.modle;

import com.tencent.TIMGroupPendencyItem;

/**
 * 群管理消息（入群申请等）的汇总项
 */
public class GroupManageConversation extends Conversation {

    private TIMGroupPendencyItem lastMessage;
    private long unreadCount;

    public GroupManageConversation(TIMGroupPendencyItem message) {
        lastMessage = message;
        // A fixed id, so the list holds at most one group-management entry under equals.
        identify = "groupManage";
        name = "群管理";
    }

    public void setLastMessage(TIMGroupPendencyItem message) {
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
        // Empty until a pending item is present.
        return lastMessage == null ? "" : "群管理消息";
    }

    /**
     * A group request carries no time, so this entry sorts last.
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
