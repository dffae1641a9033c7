/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

/** An uploaded copy of an image; only the server makes them. */
public class TIMImage {
    private TIMImageType type;
    private String url;
    private String uuid;

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public void getImage(TIMValueCallBack<byte[]> cb) {
        NotLoggedIn.answer(cb);
    }

    public void getImage(String path, TIMCallBack cb) {
        NotLoggedIn.answer(cb);
    }
}
