/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

/** Member lists come only from the server. */
public class TIMGroupMemberInfo {
    private String user = "";
    private long silenceSeconds;
    private String nameCard = "";

    public String getUser() {
        return user;
    }

    /** The end of the member's mute. */
    public long getSilenceSeconds() {
        return silenceSeconds;
    }

    public String getNameCard() {
        return nameCard;
    }
}
