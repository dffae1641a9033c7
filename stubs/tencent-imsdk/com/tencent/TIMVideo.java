/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

public class TIMVideo {
    private String type;
    private long duration;

    public void setType(String type) {
        this.type = type;
    }

    /** Seconds; the SDK spells it this way. */
    public void setDuaration(long duration) {
        this.duration = duration;
    }

    /** Given by the server on upload: none here. */
    public String getUuid() {
        return "";
    }

    public void getVideo(String path, TIMCallBack cb) {
        NotLoggedIn.answer(cb);
    }
}
