/*
 * Commands a message screen sends to its list fragment: load data, toggle buttons, show details,
 * delete one or many messages, mark messages read, send a message and switch the list by title.
 * Implementations usually extend UserMessageStatesBean and override only the commands they need.
 */
package com.obderel.flteacher.study.messageOA.interfac;

import com.obderel.flteacher.study.messageOA.bean.MessageOABean;

public interface UserMessageStates {
    /**
     * 获取数据
     */
    void getMessageData();

    /**
     * 修改按钮状态
     * @param data
     */
    void showButtonView(boolean data);
    /**
     * 显示设置详情界面
     * @param info
     */
    void showMessageDetails(MessageOABean info);

    /**
     * 删除消息
     */
    void deleteMessage(MessageOABean item);
    //设置消息已读
    void setNewMessage(MessageOABean item);
    //删除消息
    void deleteMessages();
    //设置消息已读
    void setDedMessages();
    //发送消息
    void sendMessage();
    void findMySendMessage();
    void fragmentNotifyDataSetChanged();
    void getTitleType(String title);
}
