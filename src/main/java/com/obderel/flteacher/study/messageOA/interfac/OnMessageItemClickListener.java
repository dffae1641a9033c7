package com.obderel.flteacher.study.messageOA.interfac;

import com.obderel.flteacher.study.messageOA.bean.MessageOABean;

/**
 * 定义消息列表点击回调接口
 */
public interface OnMessageItemClickListener {
    /**
     * 设置
     * @param item
     */
    void onItemSetClick(MessageOABean item);
    /**
     * 删除
     * @param item
     */
    void onItemClickDelete(MessageOABean item);
    /**
     * 点击
     * @param item
     */
    void onItemClick(MessageOABean item);
}
