package com.obderel.flteacher.jgpush.utils;

import android.content.Context;
import android.content.Intent;

/**
 *接收到广播:
 * 	    此时的intent中包含
 * 			String target = intent.getStringExtra("target");
 * 					String data = intent.getStringExtra("data");
 */
public class BroadSenderUtils {
	public final static String ACTION_RECEIVER = "action.globle.receiver_t";
	public final static String TARGET = "target";
	public final static String DATA = "data";

	/**
	 * 发送一个特定的广播
	 * 
	 * @param target
	 *            目标类,为null时不发送
	 * @param data
	 *            携带的数据
	 */
	public static void sendBroadcast(Context c, Class<?> target,  String data) {
		if (target == null)
			return;
		// 获取一个全局广播
		Intent intent = new Intent(ACTION_RECEIVER);
		// 将数据输入到送往广播接收器的Intent中
		intent.putExtra(TARGET,  target.getName());
		// Receivers match on the fully qualified class name in TARGET. DATA may be null and is
		// still put as an extra.
		intent.putExtra(DATA, data);
		// 发送广播
		c.sendBroadcast(intent);
	}

}
