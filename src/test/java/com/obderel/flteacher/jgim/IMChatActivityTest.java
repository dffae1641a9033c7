package com.obderel.flteacher.jgim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.b.c;
import cn.jpush.im.android.d.k;

import com.obderel.flteacher.R;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.utils.PreferencesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The one-to-one chat screen: messages arriving through JMessage's event bus while it is open,
 * and a typed text sent through its input bar.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatActivityTest {

	private static int users;
	private String me;
	private String partner;
	private ActivityController<IMChatActivity> controller;

	@Before
	public void logInTeacher() {
		me = "chat" + (++users);
		partner = me + "b";
		PreferencesService.setSetting_Str(RuntimeEnvironment.getApplication(), "USER_TEACHER",
				"{\"FK_USERID\":\"" + me + "\",\"NAME\":\"王老师\",\"ACCOUNT\":\"t1\",\"ORGANIZATIONID\":3,\"ORGANIZATIONTYPE\":2}");
		JMessageClient.login(me, "pw", null);
	}

	@After
	public void closeChat() {
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		JMessageClient.logout();
	}

	private ListView openChat() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class)
				.putExtra(IMContent.CONV_TITLE, partner).putExtra(IMContent.TARGET_ID, partner)
				.putExtra(IMContent.TARGET_APP_KEY, "").putExtra(IMContent.GROUP_ID, -1L);
		controller = Robolectric.buildActivity(IMChatActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) controller.get().findViewById(R.id.lv_msg_items);
	}

	/** A text from another user reaching the logged-in teacher, as the stand-in delivers it. */
	private static void receive(String from, String text) {
		c conv = (c) JMessageClient.getSingleConversation(from);
		if (conv == null) {
			conv = (c) Conversation.createSingleConversation(from);
		}
		conv.deliver(new TextContent(text), k.a().user(from, null, true), System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aMessageFromThePartnerShowsOnTheOpenChatAndOthersDoNot() {
		ListView list = openChat();

		receive(partner, "明天家长会");
		receive(me + "c", "别人的消息");

		assertTrue(shows(list, "明天家长会"));
		assertFalse(shows(list, "别人的消息"));
		assertEquals(0, JMessageClient.getSingleConversation(partner).getUnReadMsgCnt());
	}

	@Test
	public void aClosedChatNoLongerReceives() {
		ListView list = openChat();
		int rows = list.getAdapter().getCount();
		controller.pause().stop().destroy();

		receive(partner, "明天家长会");

		assertEquals(rows, list.getAdapter().getCount());
	}

	@Test
	public void aTypedTextIsSentStoredAndShown() {
		ListView list = openChat();
		EditText input = (EditText) controller.get().findViewById(R.id.im_input_et);

		input.setText("  你这个傻逼 ");
		controller.get().findViewById(R.id.im_btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Message sent = JMessageClient.getSingleConversation(partner).getMessagesFromNewest(0, 1).get(0);
		assertEquals("你这个**", ((TextContent) sent.getContent()).getText());
		assertEquals(MessageStatus.send_success, sent.getStatus());
		assertTrue(shows(list, "你这个**"));
		assertEquals("", input.getText().toString());
	}
}
