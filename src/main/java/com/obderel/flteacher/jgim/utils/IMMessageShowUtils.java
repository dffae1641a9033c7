/*
 * Binds one chat message to a row of IMChatAdapter. It picks the left or right panel by message
 * direction, labels received messages with the sender and fills the avatar view. The constructor
 * stores the row state, and showMessage does the binding and ends in showDetailsMessage. That
 * method shows a default picture built from the nickname and rgb until the real avatar arrives.
 */
package com.obderel.flteacher.jgim.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.jgim.adapter.IMChatAdapter;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.view.CircleImageView;

import java.util.List;

public class IMMessageShowUtils {

    private IMChatAdapter.ViewHolder mViewHolder;
    private List<Message> mMsgList;
    private Message mMsg;
    private int mPosition;

    public IMMessageShowUtils(IMChatAdapter.ViewHolder viewHolder, List<Message> mMsgList, Message mMsg, int mPosition) {
        this.mViewHolder = viewHolder;
        this.mMsgList = mMsgList;
        this.mMsg = mMsg;
        this.mPosition = mPosition;
    }

    public void showMessage(int rgb) {

        UserInfo info = mMsg.getFromUser();
        CircleImageView head = null;
        // Sent messages use the right panel and its avatar; received ones use the left panel with
        // the sender label shown.
        if (mMsg.getDirect() == MessageDirect.send) {
            head = mViewHolder.rightAvatar;
            mViewHolder.leftPanel.setVisibility(View.GONE);
            mViewHolder.rightPanel.setVisibility(View.VISIBLE);
        } else {
            head = mViewHolder.leftAvatar;
            mViewHolder.leftPanel.setVisibility(View.VISIBLE);
            mViewHolder.rightPanel.setVisibility(View.GONE);
            mViewHolder.sender.setVisibility(View.VISIBLE);
            String text = info.getNickname();

            TextContent[] content = new TextContent[1];
            // The content is cast to TextContent, so received messages passed here must be text;
            // the sender's user name and app key come from its string extras.
            content[0] = (TextContent) mMsg.getContent();
            String[] userName = new String[1];
            userName[0] = content[0].getStringExtra("userName");
            String appKey = content[0].getStringExtra("appKey");
            int end = (userName[0] + appKey).hashCode();

            // With no nickname the label is the user name extra; otherwise it is the nickname
            // followed by the user name, e.g. nickname A and user u1 show "A 用户名: u1".
            if(TextUtils.isEmpty(text)){
                mViewHolder.sender.setText("");
                mViewHolder.sender.setText(userName[0]);
            }else{
                mViewHolder.sender.setText(text);
                mViewHolder.sender.setText(text + " 用户名: "+userName[0]);
            }
        }
        showDetailsMessage(head, rgb);

    }

    /**
     * 显示消息的具体情况
     */
    private void showDetailsMessage(final ImageView head, int rgb) {
        UserInfo myinfo = mMsg.getFromUser();
        // The default bitmap is set at once so the view has a picture before the fetch returns; it
        // is replaced only when the avatar fetch returns status 0.
        final Bitmap defaultBitmap = TeacherApplication.getBitmap(TeacherApplication.getContext(), myinfo.getNickname(), rgb);
        AsyncLoadImage.loadNetImage(head, (Bitmap) null, defaultBitmap);
        if (myinfo != null && !TextUtils.isEmpty(myinfo.getAvatar())) {
            myinfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int status, String desc, Bitmap bitmap) {
                    if (status == 0) {
                        AsyncLoadImage.loadNetImage(head, bitmap, defaultBitmap);
                    }
                }
            });
        }

    }

}
