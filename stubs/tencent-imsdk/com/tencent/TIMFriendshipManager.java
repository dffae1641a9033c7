/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

import java.util.List;

/** Profiles live on the server: every call answers "not logged in". */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> cb) {
        NotLoggedIn.answer(cb);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack cb) {
        NotLoggedIn.answer(cb);
    }

    public void setNickName(String nickName, TIMCallBack cb) {
        NotLoggedIn.answer(cb);
    }
}
