/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

public class TIMSnapshot {
    private String type;
    private long height;
    private long width;

    public void setType(String type) {
        this.type = type;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    /** Given by the server on upload: none here. */
    public String getUuid() {
        return "";
    }

    public void getImage(String path, TIMCallBack cb) {
        NotLoggedIn.answer(cb);
    }
}
