/*
 * Maps a TIMMessage to the Message subclass that matches the type of its first element. Text and
 * Face both become TextMessage, and Image, Sound, Video, GroupTips, File and Custom each get their
 * own wrapper. Any other element type leaves the result null, so callers have to handle a null
 * return.
 */
package com.obderel.flteacher.im.modle;

import com.obderel.flteacher.im.bean.FileMessage;
import com.obderel.flteacher.im.bean.GroupTipMessage;
import com.obderel.flteacher.im.bean.ImageMessage;
import com.obderel.flteacher.im.bean.TextMessage;
import com.obderel.flteacher.im.bean.VideoMessage;
import com.obderel.flteacher.im.bean.VoiceMessage;
import com.tencent.TIMMessage;

/**
 * 实现消息实体工厂，直接根据TIMMessage获取Message子类实体
 */

public class MessageFactory {
    /**
     * Private constructor; the class is used only through its static method.
     */
    private MessageFactory(){

    }

    public static Message getMessage(TIMMessage message){
        Message mMessage = null;
        // Only element 0 is inspected; later elements do not affect which subclass is chosen.
        switch (message.getElement(0).getType()){
            case Text:
                mMessage = new TextMessage(message);
                break;
            case Image:
                mMessage = new ImageMessage(message);
                break;
            case Sound:
                mMessage = new VoiceMessage(message);
                break;
            case Face:
                mMessage = new TextMessage(message);
                break;
            case Video:
                mMessage = new VideoMessage(message);
                break;
            case GroupTips:
                mMessage = new GroupTipMessage(message);
                break;
            case File:
                mMessage = new FileMessage(message);
                break;
            case Custom:
                mMessage=new CustomMessage(message);
                break;
        }
        return  mMessage;
    }
}
