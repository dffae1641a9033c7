/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

import java.util.List;

/** Groups live on the server: every call answers "not logged in". */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        NotLoggedIn.answer(cb);
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        NotLoggedIn.answer(cb);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        NotLoggedIn.answer(cb);
    }
}
