/*
 * Keeps one shared copy of the signed-in user's group list, fetched from the Tencent IM group
 * manager, and shows the forced-logout screen when the JMessage login state changes.
 * setGrouplist() starts the fetch, and its callback first fills groupMap by group id and then
 * replaces grouplist; readers get the list through getGrouplist. setForceLogout must be called
 * with the current screen before logout events can arrive, because it registers this object with
 * JMessageClient. onForceOffline then starts AlertDialogAcrtivity from that screen, or from the
 * application context if the screen is gone or finishing.
 */
package com.obderel.flteacher.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obderel.flteacher.activity.AlertDialogAcrtivity;
import com.obderel.flteacher.application.TeacherApplication;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前用户的群组信息缓存，以及帐号在别处登录时的强制下线提示
 */
public class GroupFriendsInfor {
	/**
	 * Created lazily in getInstance, which is synchronized so two threads cannot each make one.
	 */
	private static GroupFriendsInfor instance;
	/** 我的群组列表 */
	private List<TIMGroupBaseInfo> grouplist = new ArrayList<TIMGroupBaseInfo>();
	/** 群组id对应的群组 */
	private Map<String, TIMGroupBaseInfo> groupMap = new HashMap<String, TIMGroupBaseInfo>();
	/** 群组详细资料 */
	private List<TIMGroupDetailInfo> groupDetail = new ArrayList<TIMGroupDetailInfo>();
	/** 强制下线时用来弹出提示的当前界面 */
	private WeakReference<Activity> forceLogoutActivity;

	private GroupFriendsInfor() {
	}

	public static synchronized GroupFriendsInfor getInstance() {
		if (instance == null) {
			instance = new GroupFriendsInfor();
		}
		return instance;
	}

	/**
	 * 设置如果在别处登录，当前设备强制退出：记下当前界面，帐号被挤下线时由它弹出AlertDialogAcrtivity
	 */
	public void setForceLogout(Activity activity) {
		// Held weakly so a closed screen can still be garbage-collected while this singleton lives
		// on.
		forceLogoutActivity = new WeakReference<Activity>(activity);
		JMessageClient.registerEventReceiver(this);
	}

	/**
	 * 聊天服务器的登录状态变化：帐号在另一台手机上登录时强制下线
	 */
	public void onEventMainThread(LoginStateChangeEvent event) {
		// Only the user_logout reason leads to the prompt; every other login state change is
		// ignored.
		if (event.getReason() == LoginStateChangeEvent.Reason.user_logout) {
			onForceOffline();
		}
	}

	/**
	 * 帐号已在另一台手机上登录：弹出“重新登录/退出”提示
	 */
	public void onForceOffline() {
		Activity activity = forceLogoutActivity == null ? null : forceLogoutActivity.get();
		Context context = activity != null && !activity.isFinishing() ? activity : TeacherApplication.getContext();
		Intent intent = new Intent(context, AlertDialogAcrtivity.class);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 登录IM后从服务器取我的群组列表
	 */
	public void setGrouplist() {
		TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
			@Override
			public void onSuccess(List<TIMGroupBaseInfo> groupInfos) {
				// The map is rebuilt before the list is swapped, both from the same reply; a null
				// reply empties the map and sets an empty list.
				setGroupMapList(groupInfos);
				setGrouplist(groupInfos);
			}

			@Override
			public void onError(int code, String desc) {
				Log.e("GroupFriendsInfor", "获取群组列表失败：" + code + " " + desc);
			}
		});
	}

	public void setGrouplist(List<TIMGroupBaseInfo> grouplist) {
		// Null becomes an empty list, so getGrouplist never returns null.
		this.grouplist = grouplist == null ? new ArrayList<TIMGroupBaseInfo>() : grouplist;
	}

	public List<TIMGroupBaseInfo> getGrouplist() {
		return grouplist;
	}

	public void setGroupMapList(List<TIMGroupBaseInfo> groupInfos) {
		// Cleared first so groups missing from the new reply drop out; a later entry with the same
		// id replaces an earlier one.
		groupMap.clear();
		if (groupInfos != null) {
			for (TIMGroupBaseInfo info : groupInfos) {
				groupMap.put(info.getGroupId(), info);
			}
		}
	}

	public void setGroupDetail(List<TIMGroupDetailInfo> groupDetail) {
		this.groupDetail = groupDetail;
	}
}
