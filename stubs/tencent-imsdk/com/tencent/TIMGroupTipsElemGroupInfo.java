/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

/** One changed group detail of a ModifyGroupInfo tip. */
public class TIMGroupTipsElemGroupInfo {
    private TIMGroupTipsGroupInfoType type;

    public TIMGroupTipsGroupInfoType getType() {
        return type;
    }
}
