/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Group tips are made only by the server. */
public class TIMGroupTipsElem extends TIMElem {
    private TIMGroupTipsType tipsType;
    private TIMUserProfile opUserInfo = new TIMUserProfile();
    private List<TIMGroupTipsElemMemberInfo> memberInfoList = new ArrayList<TIMGroupTipsElemMemberInfo>();
    private Map<String, TIMUserProfile> changedUserInfo = new HashMap<String, TIMUserProfile>();
    private List<String> userList = new ArrayList<String>();
    private List<TIMGroupTipsElemGroupInfo> groupInfoList = new ArrayList<TIMGroupTipsElemGroupInfo>();

    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo;
    }

    public List<TIMGroupTipsElemMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return changedUserInfo;
    }

    public List<String> getUserList() {
        return userList;
    }

    public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
        return groupInfoList;
    }
}
