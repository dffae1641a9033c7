/*
 * Base type for conversation-list entries. Subclasses supply the avatar, summary, time and unread
 * count, while identify and name live here. compareTo orders entries by last-message time, and
 * equals and hashCode treat entries of the same class with the same identify as one entry.
 */
package com.obderel.flteacher.im.modle;

/**
 * 会话列表中的一项：普通会话、好友申请或群管理消息。Sorted newest first by the time of the last
 * message.
 */
public abstract class Conversation implements Comparable<Conversation> {

    //会话对象id
    protected String identify;

    //会话对象名称
    protected String name;

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    /**
     * 头像地址，没有时为 null
     */
    public abstract String getAvatar();

    public abstract String getLastMessageSummary();

    /**
     * 最后一条消息的时间（秒）
     */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();

    @Override
    public int compareTo(Conversation another) {
        // For example, this=100 and another=200 gives 100, so 1 is returned and this sorts after
        // the newer entry. The long difference is reduced to its sign instead of being cast to
        // int.
        long time = another.getLastMessageTime() - getLastMessageTime();
        return time > 0 ? 1 : (time < 0 ? -1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass entry never equals a base-class entry with
        // the same identify.
        if (o == null || getClass() != o.getClass()) return false;
        Conversation that = (Conversation) o;
        return identify == null ? that.identify == null : identify.equals(that.identify);
    }

    @Override
    public int hashCode() {
        return identify == null ? 0 : identify.hashCode();
    }
}
