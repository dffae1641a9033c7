package com.obderel.flteacher.jgim.utils;

import cn.jpush.im.android.api.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤会话列表：只留下有对象（用户或群）且有消息的会话，空会话不在列表里显示。
 */
public class IMFilterConversationUtils {
    private List<Conversation> mConvList;

    public IMFilterConversationUtils(List<Conversation> convList) {
        mConvList = convList;
    }

    /**
     * A null list gives an empty one. A conversation is kept when its newest displayable message
     * exists (see IMManager.filterMessage).
     */
    public List<Conversation> FilterGo() {
        List<Conversation> list = new ArrayList<Conversation>();
        if (mConvList != null) {
            for (Conversation conv : mConvList) {
                if (conv != null && conv.getTargetInfo() != null
                        && !IMManager.getInstance().getMessages(conv, 0, 1).isEmpty()) {
                    list.add(conv);
                }
            }
        }
        return list;
    }
}
