/*
 * Base for chat message types that wrap a TIMMessage and draw it into a ChatAdapter.ViewHolder.
 * Subclasses implement showMessage, typically calling clearView, then adding content to the bubble
 * from getBubbleView, then calling showStatus. getBubbleView chooses the left or right panel by
 * whether the message is the user's own, and it fills in the avatar, the name, the time header and
 * the description. setHasTime has to run before display so that the header reflects the gap since
 * the previous message.
 */
package com.obderel.flteacher.im.modle;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.im.adapter.ChatAdapter;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.view.CircleImageView;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

/**
 * 聊天消息实体
 */

public abstract class Message {
    protected final String TAG = "Message";
    /**
     * Public and set by subclasses. Most methods here dereference it directly; only remove()
     * checks it for null.
     */
    public TIMMessage message;
    private String desc;
    private boolean hasTime;
    /**
     * Kept across getBubbleView calls on the same instance: when neither a person nor a sender
     * profile is available, the previously set name stays.
     */
    String name="";

    public Message(){
    }

    public TIMMessage getMessage(){
        return message;
    }

    //获取消息气泡，并按是否为自己发送的消息设置头像和名称
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder, Context context, int defColor, TeacherBean person) {
        viewHolder.systemMessage.setVisibility(this.hasTime? View.VISIBLE: View.GONE);
        // timestamp() is multiplied by 1000L before formatting, on the same seconds scale that
        // setHasTime compares against 5*60.
        viewHolder.systemMessage.setText(TimeUtil.getTodayOrYesterday(message.timestamp()*1000L));
        //显示消息描述
        showDesc(viewHolder);
        CircleImageView avatar;
        RelativeLayout bubble;
        if(message.isSelf()){
            avatar = viewHolder.rightAvatar;
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            String url="";
            // For the user's own messages, a passed person takes precedence over the sender
            // profile for both the name and the avatar URL.
            if (person!=null){
                name = person.getNAME();
                url=person.getPHOTOURL();
            }else if (message.getSenderProfile()!=null){
                name=message.getSenderProfile().getNickName();
                url=message.getSenderProfile().getFaceUrl();
            }
            // The default icon is generated from the name and defColor and passed as the fallback
            // image for the avatar load.
            Bitmap newDefIcon = TeacherApplication.getBitmap(
                    TeacherApplication.getContext(),name, defColor);
            AsyncLoadImage.displayNetImage(avatar, url,newDefIcon);
            bubble = viewHolder.rightMessage;
        }else {
            avatar = viewHolder.leftAvatar;
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.sender.setVisibility(View.VISIBLE);
            String url="";
            if (message.getSenderProfile()!=null){
                name = message.getSenderProfile().getNickName();
                url = message.getSenderProfile().getFaceUrl();
            }
            // For incoming messages, the name is split into a display name and a role label before
            // it is shown.
            setTextType(name,viewHolder.sender,viewHolder.userType_tv);
            Bitmap newDefIcon = TeacherApplication.getBitmap(
                    TeacherApplication.getContext(),name, defColor);
            AsyncLoadImage.displayNetImage(avatar, url,newDefIcon);
            bubble = viewHolder.leftMessage;
        }
        if (avatar!=null){
            TIMConversationType type = message.getConversation().getType();
            // Only group conversations get an avatar click listener.
            if (type== TIMConversationType.Group){
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        message.getConversation().getPeer();
                    }
                });
            }
        }
        return bubble;
    }
    /**
     * Splits the trimmed name at its first space: "A 老师" gives the name "A" and the type " 老师",
     * which keeps its space but is trimmed when compared. A matching type shows its drawable and
     * text, and any other type hides the label. With no space, the whole trimmed string becomes
     * the name; a null or empty input sets empty text.
     */
    private void setTextType(String namens, TextView neo, TextView two) {
        String name = "";
        String type = "";

        if (!TextUtils.isEmpty(namens)) {
            if (namens.trim().indexOf(" ") != -1) {
                int index = namens.trim().indexOf(" ");
                name = namens.trim().substring(0, index);
                type = namens.trim().substring(index, namens.trim().length());
            }else{
                name=namens.trim();
            }
        }
        neo.setText(name);
        if (two != null) {
            if (type.trim().equals("老师")) {
                two.setBackgroundResource(R.drawable.chat_type);
                two.setText(type);
                two.setVisibility(View.VISIBLE);
            } else if (type.trim().equals("家长")) {
                two.setBackgroundResource(R.drawable.chat_type_buck);
                two.setText(type);
                two.setVisibility(View.VISIBLE);
            } else {
                two.setVisibility(View.GONE);
            }
        }
    }

    //显示消息发送状态.0:sending,1:send succ,2:send fail
    public void showStatus(ChatAdapter.ViewHolder viewHolder){
        // Sending shows the spinner, SendSucc hides both indicators, and SendFail shows the error
        // icon and also hides the left panel; any other status leaves visibility unchanged.
        switch (message.status()){
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.leftPanel.setVisibility(View.GONE);
                break;
        }
    }
    //获取消息摘要
    public abstract String getSummary();

    //保存消息
    public abstract void save();

    /**
     * 将消息显示在界面上
     * @param viewHolder
     * @param context
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context, int defcolor, TeacherBean person);

    public boolean isSelf(){
        return message.isSelf();
    }

    public void remove(){
        if (message!=null){
            message.remove();
        }
    }

    public boolean getHasTime(){
        return hasTime;
    }
    /**
     * With no previous message the header is always shown; otherwise it is shown only when more
     * than 300 seconds have passed. For example, timestamps 100 and 401 give 301 > 300, so the
     * header is shown, while 100 and 400 hide it.
     */
    public void setHasTime(TIMMessage lastMessage){
        if (lastMessage == null) hasTime = true;
        else hasTime = this.message.timestamp() - lastMessage.timestamp() > 5*60;
    }

    public boolean isSendFail(){
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * Both calls return the same bubble, because the side chosen depends only on isSelf.
     */
    protected void clearView(ChatAdapter.ViewHolder viewHolder, Context context, int defcolor, TeacherBean person){
        getBubbleView(viewHolder, context, defcolor, person).removeAllViews();
        getBubbleView(viewHolder, context, defcolor, person).setOnClickListener(null);
    }

    public String getSender(){
        // A null sender is returned as an empty string.
        return message.getSender()==null?"":message.getSender();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private void showDesc(ChatAdapter.ViewHolder viewHolder){
        // Only rightDesc is updated, whatever the side of the message; a null or empty desc hides
        // it.
        if (desc == null || desc.equals("")){
            viewHolder.rightDesc.setVisibility(View.GONE);
        }else{
            viewHolder.rightDesc.setVisibility(View.VISIBLE);
            viewHolder.rightDesc.setText(desc);
        }

    }
}
