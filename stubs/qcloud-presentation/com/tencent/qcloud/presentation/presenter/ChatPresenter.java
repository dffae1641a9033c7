/* Stand-in for Tencent's IM demo presentation module (com.tencent.qcloud.presentation), which no registry serves; Tencent's IM server can't be had here, so nobody is logged in and there is no data to present. */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.util.List;

/** Sends and loads through the conversation, which answers every request with an error. */
public class ChatPresenter {
    private static final int PAGE = 20;
    private final ChatView view;
    private final TIMConversation conversation;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /** Loads the first page. */
    public void start() {
        getMessage(null);
    }

    /** No new-message listener was registered, so there is nothing to drop. */
    public void stop() {
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.onSendMessageSuccess(msg);
            }
        });
    }

    /** Loads the page older than lastMessage (null = newest page). */
    public void getMessage(TIMMessage lastMessage) {
        conversation.getMessage(PAGE, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                view.getMessageFail();
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                view.showMessage(messages);
            }
        });
    }
}
