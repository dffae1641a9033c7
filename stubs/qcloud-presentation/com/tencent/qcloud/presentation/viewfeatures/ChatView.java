/* Stand-in for Tencent's IM demo presentation module (com.tencent.qcloud.presentation), which no registry serves; Tencent's IM server can't be had here, so nobody is logged in and there is no data to present. */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

/** The chat screen, as the presenter sees it. */
public interface ChatView {

    void showMessage(TIMMessage message);

    /** Newest first. */
    void showMessage(List<TIMMessage> messages);

    void getMessageFail();

    void clearAllMessage();

    void groupSystemInfor(TIMGroupSystemElem elem);

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sendText();

    void sendImage(int type);

    void sendPhoto();

    void sendFile();

    void startSendVoice();

    void endSendVoice(boolean cancel);

    void cancelSendVoice();

    void canceltSendVoice(boolean cancel);

    void sendVideo(String fileName);

    void sendVideo(String fileName, long time);

    void sending();

    void showDraft(TIMMessageDraft draft);
}
