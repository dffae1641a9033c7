/* Stand-in for Tencent's IM demo presentation module (com.tencent.qcloud.presentation), which no registry serves; Tencent's IM server can't be had here, so nobody is logged in and there is no data to present. */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMFriendFutureItem;

import java.util.List;

public interface FriendshipMessageView {

    void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount);

    void onGetFriendshipMessage(List<TIMFriendFutureItem> message);
}
