/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.c.b.g;

/**
 * One offline message as the server lists it: message id, sender's user id, group id (0 for a
 * single chat) and creation time (ms).
 */
public class ae {

    private final long messageId;
    private final long fromUserId;
    private final long groupId;
    private final long createTime;

    public ae(long messageId, long fromUserId, long groupId, long createTime) {
        this.messageId = messageId;
        this.fromUserId = fromUserId;
        this.groupId = groupId;
        this.createTime = createTime;
    }

    public long c() {
        return messageId;
    }

    public long g() {
        return fromUserId;
    }

    public long v() {
        return groupId;
    }

    public long x() {
        return createTime;
    }
}
