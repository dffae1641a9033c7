/*
 * Checks three things for a chat message sent to the logged-in teacher. It posts a notification
 * titled with the sender. Sending that notification's pending intent starts the chat activity for
 * the sender's id and app key. Once that chat is open, a further message from the same sender
 * posts no notification.
 */
package com.obderel.flteacher.jgim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.MainActivityTest;
import com.obderel.flteacher.jgim.activity.IMChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A chat message that reaches the teacher outside the open conversation shows a notification, as
 * JMessage does; a tap on it opens that chat (NotificationClickEventReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatNotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Returns the first posted notification whose title extra equals the given title, or null if
	 * none matches.
	 */
	private Notification notification(String title) {
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void aParentsMessageIsNotifiedAndATapOpensItsChatWhereFurtherMessagesAreNotNotified() throws Exception {
		School.chatLoggedIn("1001", MainActivityTest.ZHANGLAOSHI);

		School.chatText("3002", School.PARENTS, "1001", "张老师，李朵朵的作业本落在学校了。");
		Notification notification = notification("李娜 家长");
		assertEquals("张老师，李朵朵的作业本落在学校了。", notification.extras.getString(Notification.EXTRA_TEXT));

		// Sending the content intent and idling the main looper lets the click handling run, which
		// starts the chat.
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("3002", chat.getStringExtra(IMContent.TARGET_ID));
		assertEquals(School.PARENTS, chat.getStringExtra(IMContent.TARGET_APP_KEY));

		// Opens the chat from the same intent. Notifications are cleared afterwards, so the null
		// check only sees what the next message posts.
		ActivityController<IMChatActivity> open = Robolectric.buildActivity(IMChatActivity.class, chat).setup();
		notifications.cancelAll();
		School.chatText("3002", School.PARENTS, "1001", "找到了，谢谢！");
		assertNull(notification("李娜 家长"));
		// Closes the chat through pause, stop and destroy.
		open.pause().stop().destroy();
	}
}
