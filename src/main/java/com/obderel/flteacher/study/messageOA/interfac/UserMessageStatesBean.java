/*
 * Implements every UserMessageStates method with an empty body, so a subclass overrides only what
 * it uses. OAMessageHomeFragment overrides getMessageData, showButtonView, deleteMessages,
 * setDedMessages, sendMessage and getTitleType, and the remaining methods stay no-ops.
 */
package com.obderel.flteacher.study.messageOA.interfac;

import com.obderel.flteacher.study.messageOA.bean.MessageOABean;

public class UserMessageStatesBean implements UserMessageStates {

    @Override
    public void getMessageData() {

    }

    @Override
    public void showButtonView( boolean isShow) {
    }

    @Override
    public void showMessageDetails(MessageOABean info) {

    }

    @Override
    public void deleteMessage(MessageOABean item) {

    }

    @Override
    public void setNewMessage(MessageOABean item) {

    }

    @Override
    public void deleteMessages() {

    }

    @Override
    public void setDedMessages() {

    }

    @Override
    public void sendMessage() {

    }

    @Override
    public void findMySendMessage() {

    }

    @Override
    public void fragmentNotifyDataSetChanged() {

    }

    @Override
    public void getTitleType(String title) {

    }
}
