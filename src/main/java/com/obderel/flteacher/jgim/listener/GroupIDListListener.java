/*
 * Callback delivering fetched group infos on success, or an error text on failure.
 */
package com.obderel.flteacher.jgim.listener;

import cn.jpush.im.android.api.model.GroupInfo;

import java.util.List;

public interface GroupIDListListener {

	public void onSuccess(List<GroupInfo> groupIds);

	public void onFail(String error);

}
