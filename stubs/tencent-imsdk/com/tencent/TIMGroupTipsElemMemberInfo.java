/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

public class TIMGroupTipsElemMemberInfo {
    private String identifier = "";
    private long shutupTime;

    public String getIdentifier() {
        return identifier;
    }

    /** Seconds of mute; 0 = unmuted. */
    public long getShutupTime() {
        return shutupTime;
    }
}
