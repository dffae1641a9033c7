/* Stand-in for Tencent's IM demo presentation module (com.tencent.qcloud.presentation), which no registry serves; Tencent's IM server can't be had here, so nobody is logged in and there is no data to present. */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.ArrayList;

public class ConversationPresenter {
    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
    }

    /** Nobody is logged in, so there are no conversations. */
    public void getConversation() {
        view.initView(new ArrayList<TIMConversation>());
    }

    /** There is no conversation to delete. */
    public boolean delConversation(TIMConversationType type, String id) {
        return false;
    }
}
