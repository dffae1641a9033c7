/* Stand-in for Tencent's IM demo presentation module (com.tencent.qcloud.presentation), which no registry serves; Tencent's IM server can't be had here, so nobody is logged in and there is no data to present. */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

public class FriendshipManagerPresenter {
    private final FriendshipMessageView view;

    public FriendshipManagerPresenter(FriendshipMessageView view) {
        this.view = view;
    }

    /** Nobody is logged in, so there is no friend request: the view is not called. */
    public void getFriendshipLastMessage() {
    }
}
