/* Stand-in for Tencent's IM demo presentation module (com.tencent.qcloud.presentation), which no registry serves; Tencent's IM server can't be had here, so nobody is logged in and there is no data to present. */
package com.tencent.qcloud.presentation.presenter;

import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

public class GroupManagerPresenter {
    private final GroupManageMessageView view;

    public GroupManagerPresenter(GroupManageMessageView view) {
        this.view = view;
    }

    /** Nobody is logged in, so there is no group request: the view is not called. */
    public void getGroupManageLastMessage() {
    }
}
