/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** The message joins this conversation and fails, as no server takes it. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        msg.conversation = this;
        msg.status = TIMMessageStatus.SendFail;
        NotLoggedIn.answer(cb);
    }

    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        NotLoggedIn.answer(cb);
    }
}
