/*
 * Holds a flag shared by the chat screens and clears chat notifications by their id. reset asks
 * NotificationManager for the notifications still showing and cancels each one that carries
 * IM_NOTIFICATION_ID, under its own tag, so the notices of every conversation go while other
 * notifications stay.
 */
package com.obderel.flteacher.im.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.obderel.flteacher.application.TeacherApplication;

/**
 * 聊天消息通知栏管理
 */
public class PushUtil {
	/** 聊天离线推送通知的id（TeacherApplication中以会话id为tag发出） */
	private static final int IM_NOTIFICATION_ID = 520;
	/** 会话列表是否需要刷新：聊天界面收到消息时置为false，由会话列表恢复 */
	public static boolean refreshMessag = true;
	private static PushUtil instance;

	private PushUtil() {
	}

	public static PushUtil getInstance() {
		if (instance == null) {
			instance = new PushUtil();
		}
		return instance;
	}

	/**
	 * 清除通知栏中所有聊天消息通知
	 */
	public void reset() {
		NotificationManager manager = (NotificationManager) TeacherApplication.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// getActiveNotifications needs API 23 (M), so on older systems reset does nothing.
		if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		for (StatusBarNotification notification : manager.getActiveNotifications()) {
			if (notification.getId() == IM_NOTIFICATION_ID) {
				// A notification is cancelled only by the same tag and id it was posted with, so
				// each notice is cancelled under its own tag.
				manager.cancel(notification.getTag(), IM_NOTIFICATION_ID);
			}
		}
	}
}
