/*
 * Comparator that orders conversations by last message time, newest first.
 */
package com.obderel.flteacher.jgim.utils;

import cn.jpush.im.android.api.model.Conversation;

import java.util.Comparator;

/**
 * 按最后一条消息时间倒序排序
 */
public class SortConvList implements Comparator<Conversation> {
    @Override
    public int compare(Conversation o1, Conversation o2) {
        long smName = o1.getLastMsgDate();
        long toName = o2.getLastMsgDate();

        // A later time sorts first: 200 against 100 returns -1, and equal times return 0.
        if (smName > toName) {
            return -1;
        } else if (smName < toName) {
            return 1;
        } else {
            return 0;
        }
    }
}
