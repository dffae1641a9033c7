package com.obderel.flteacher.jgim.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.obderel.flteacher.jgim.IMContent;
import com.obderel.flteacher.jgim.activity.IMChatActivity;

/**
 * 处理聊天通知的点击：打开该消息所在的会话。Made once by IMManager.initJPIM with the application
 * context.
 */
public class NotificationClickEventReceiver {
    private Context mContext;

    public NotificationClickEventReceiver(Context context) {
        mContext = context;
        JMessageClient.registerEventReceiver(this);
    }

    /**
     * JMessage posts this when a chat notification is tapped.
     */
    public void onEvent(NotificationClickEvent event) {
        onNotificationClick(event.getMessage());
    }

    /**
     * Opens the chat screen of the tapped message's conversation: a group chat by group id, a
     * single chat by the sender's user name and app key.
     */
    public void onNotificationClick(Message msg) {
        Intent intent = new Intent(mContext, IMChatActivity.class);
        if (msg.getTargetType() == ConversationType.group) {
            GroupInfo groupInfo = (GroupInfo) msg.getTargetInfo();
            intent.putExtra(IMContent.CONV_TITLE, groupInfo.getGroupName());
            intent.putExtra(IMContent.GROUP_ID, groupInfo.getGroupID());
        } else {
            UserInfo userInfo = (UserInfo) msg.getTargetInfo();
            intent.putExtra(IMContent.CONV_TITLE, TextUtils.isEmpty(userInfo.getNickname())
                    ? userInfo.getUserName() : userInfo.getNickname());
            intent.putExtra(IMContent.TARGET_ID, userInfo.getUserName());
            intent.putExtra(IMContent.TARGET_APP_KEY, userInfo.getAppKey());
            intent.putExtra(IMContent.GROUP_ID, -1L);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }
}
