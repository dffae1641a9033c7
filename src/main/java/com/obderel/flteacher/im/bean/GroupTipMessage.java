/*
 * Turns the group tips element of a received TIM message into a one-line system notice for the
 * chat list. getSummary reads element 0, collects the nicknames of the affected users and picks
 * the sentence by tip type. showMessage hides both chat bubbles and puts that sentence in the
 * system message view. Tip types the switch does not handle give an empty string.
 */
package com.obderel.flteacher.im.bean;

import android.content.Context;
import android.view.View;

import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.im.adapter.ChatAdapter;
import com.obderel.flteacher.im.modle.Message;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsElemMemberInfo;
import com.tencent.TIMGroupTipsGroupInfoType;
import com.tencent.TIMMessage;

/**
 * 群组系统消息展示类
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message =message;
    }


    /**
     * Hides both bubble panels so the row shows only the notice text, which getSummary rebuilds on
     * each bind.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder,Context context, int parentsCircleId, TeacherBean currentTeacher) {
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder .rightPanel.setVisibility(View.GONE);
        viewHolder .systemMessage.setVisibility(View.VISIBLE);
        viewHolder .systemMessage.setText(getSummary());

    }

    @Override
    public String getSummary() {
        // Element 0 must be a TIMGroupTipsElem; any other element type fails this cast.
        TIMGroupTipsElem e  = (TIMGroupTipsElem) message.getElement(0);
        StringBuffer  strTm = new StringBuffer();

        String name =  e.getOpUserInfo().getNickName() + "";
        // Names are collected only when both the changed-user map and the user list are non-empty;
        // otherwise strTm stays empty and the affected-user part of the sentence is blank.
        if(e.getChangedUserInfo() != null && e.getChangedUserInfo().size() > 0 &&
                e.getUserList() != null && e.getUserList().size() > 0) {
            // indexid holds only the last appended id, so only back-to-back repeats are skipped:
            // users a, a, b with nicknames A and B give "A ,B", while a, b, a gives "A ,B ,A". Ids
            // absent from the map are left out.
            String indexid="";
            for(String id : e.getUserList()) {

                if(!indexid.equals(id) && e.getChangedUserInfo().containsKey(id)) {
                    indexid = id;
                    // Names after the first are preceded by the separator, e.g. "A ,B".
                    if(strTm.length() > 0) {
                        strTm.append(" ,");
                    }
                    strTm.append(e.getChangedUserInfo().get(id).getNickName());

                }

            }
        }

        String s ="";
        switch (e.getTipsType()){
            case Join:
                s = name + " 邀请了  " + strTm.toString() + " 加入了群";
                break;
            case Quit:
                s = name + " 退出群";
                break;
            case Kick:
                s = name + " 把  " + strTm.toString() + " 踢出了群";
                break;
            case ModifyMemberInfo:
                // The mute time comes from the first member-info entry only; with an empty list it
                // stays 0 and takes the unmute text.
                long itme = 0;
                if(e.getMemberInfoList().size() > 0)
                {
                    TIMGroupTipsElemMemberInfo elemMemberInfo= e.getMemberInfoList().get(0);
                    itme = elemMemberInfo.getShutupTime();
                }

                String str="";
                // Only the listed durations map to a label; any other value gives an empty label,
                // which leaves just the two names.
                if(itme==86400)
                {
                    str = " 被禁言  一天 ";
                }else if(itme==21600)
                {
                    str = " 被禁言  6小时";
                }else if(itme==3600)
                {
                    str = " 被禁言  1小时";
                }else if(itme==1800)
                {
                    str = " 被禁言 30分钟";
                }else if(itme==600)
                {
                    str = " 被禁言 10分钟";
                }else if(itme==0)
                {
                    str = " 已经取消禁言";
                }else
                {
                    str = "";
                }
                s = name + " " + strTm.toString() + str;
                break;
            case ModifyGroupInfo:
                // The generic text is replaced according to the first changed group field only;
                // other field types keep the generic text.
                s = "修改了群资料";
                if(e.getGroupInfoList().size() > 0) {
                    TIMGroupTipsGroupInfoType type = e.getGroupInfoList().get(0).getType();
                    if(type == TIMGroupTipsGroupInfoType.ModifyFaceUrl) {
                        s = "修改了群头像";
                    } else if(type == TIMGroupTipsGroupInfoType.ModifyName) {
                        s = "修改了群名称";
                    } else if(type == TIMGroupTipsGroupInfoType.ModifyIntroduction) {
                        s = "修改了群简介";
                    } else if(type == TIMGroupTipsGroupInfoType.ModifyNotification) {
                        s = "修改了群公告";
                    }
                }
                break;
        }
        return s;
    }

    @Override
    public void save() {

    }

    /**
     * Prefers the member's name card and falls back to the account id when the card is an empty
     * string.
     */
    private String getName(TIMGroupMemberInfo info) {
        return info.getNameCard().equals("") ? info.getUser() : info.getNameCard();
    }
}
