/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

/** Group details come only from the server. */
public class TIMGroupDetailInfo {
    private String groupId = "";
    private String groupName = "";
    private String faceUrl = "";
    private String groupOwner = "";

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupOwner() {
        return groupOwner;
    }
}
