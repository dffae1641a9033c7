/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** A message made here: it holds its elements, is the user's own and is stamped when made. */
public class TIMMessage {
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    private final long uniqueId = NEXT_ID.incrementAndGet();
    private final long timestamp = System.currentTimeMillis() / 1000;
    TIMConversation conversation;
    TIMMessageStatus status = TIMMessageStatus.Sending;

    public void addElement(TIMElem elem) {
        elements.add(elem);
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    /** Seconds. */
    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return true;
    }

    /** Profiles come from the server: none here. */
    public TIMUserProfile getSenderProfile() {
        return null;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** The logged-in user, and nobody is. */
    public String getSender() {
        return "";
    }

    /** Nothing is stored locally, so nothing is removed. */
    public void remove() {
    }
}
