/*
 * Checks the chat tab's conversation list: newest conversation first, unread badges capped at
 * "99+", a tap that opens the chat and clears its badge, and deletion behind a confirmation
 * dialog. Each test logs in a new user name built from a static counter and delivers that user's
 * conversations before or after opening the tab. Rows are found by their name text among the
 * list's laid-out children.
 */
package com.obderel.flteacher.jgim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.b.c;
import cn.jpush.im.android.d.k;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.MainActivityTest;
import com.obderel.flteacher.jgim.adapter.IMConversationAdapter;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.jgim.activity.IMMainActivity;
import com.obderel.flteacher.utils.PreferencesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat tab's page 0: the teacher's conversations from JMessage, newest first, with unread
 * badges; a message from a parent lifts its conversation, a tap opens the chat and clears the
 * badge, the delete button removes a colleague's or a parent's conversation after a confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class IMConversationListTest {

	/**
	 * A fixed base time for delivered messages, so the order depends only on the offsets the tests
	 * give.
	 */
	private static final long NOW = 1700000000000L;
	private static int users;
	private String me;
	private ActivityController<IMMainActivity> controller;

	@Before
	public void logInTeacher() {
		me = "list" + (++users);
		PreferencesService.setSetting_Str(RuntimeEnvironment.getApplication(), "USER_TEACHER",
				"{\"FK_USERID\":\"" + me + "\",\"NAME\":\"王老师\",\"ACCOUNT\":\"t1\",\"ORGANIZATIONID\":3,\"ORGANIZATIONTYPE\":2}");
		JMessageClient.login(me, "pw", null);
	}

	@After
	public void closeTab() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		JMessageClient.logout();
	}

	/** Texts from another user reaching the teacher at the time given, as the stand-in delivers them. */
	private static void receive(String from, int count, long time) {
		// Creates the conversation with the sender and delivers count texts ("消息0" and so on), all
		// stamped with the same time.
		c conv = (c) Conversation.createSingleConversation(from);
		for (int i = 0; i < count; i++) {
			conv.deliver(new TextContent("消息" + i), k.a().user(from, null, false), time);
		}
	}

	private ListView openTab() {
		controller = Robolectric.buildActivity(IMMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) controller.get().findViewById(R.id.recent_LV);
	}

	/**
	 * Looks only at the list's laid-out children and returns null when no row shows that name,
	 * which is how a deleted conversation is detected.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (title != null && name.equals(title.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Returns "" when the badge is hidden, so an empty result means no unread count is shown.
	 */
	private static String badge(View row) {
		TextView unread = (TextView) row.findViewById(R.id.unread_num);
		return unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : "";
	}

	/** The conversation on top of the list. */
	private static String top(ListView list) {
		// Item 0 of the unwrapped adapter is the top conversation. Its title comes from the same
		// getTitle the adapter uses for the name text.
		Conversation conv = (Conversation) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0);
		return IMConversationAdapter.getTitle(conv);
	}

	@Test
	public void aParentsMessageLiftsItsConversationWithItsCountAndATapOpensTheChatAndClearsIt() throws Exception {
		School.chatLoggedIn("1001", MainActivityTest.ZHANGLAOSHI);
		ListView list = openTab();
		View old = row(list, "李娜 家长");
		// The conversation may already have unread messages. before is 0 when the row is missing
		// or its badge is hidden, so one new message makes the badge show before + 1.
		int before = old == null || badge(old).isEmpty() ? 0 : Integer.parseInt(badge(old));

		School.chatText("3002", School.PARENTS, "1001", "张老师好，李朵朵今天由奶奶来接。");
		assertEquals("李娜 家长", top(list));
		assertEquals(String.valueOf(before + 1), badge(row(list, "李娜 家长")));
		// Pauses a few milliseconds so the second message gets a later time and moves its
		// conversation above the first.
		Thread.sleep(5);
		School.chatText("3001", School.PARENTS, "1001", "收到，谢谢张老师。");
		assertEquals("王建国 家长", top(list));
		assertEquals("收到，谢谢张老师。", ((TextView) row(list, "王建国 家长").findViewById(R.id.last_message)).getText().toString());

		row(list, "王建国 家长").findViewById(R.id.ll_contentView).performClick();
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3001", started.getStringExtra(IMContent.TARGET_ID));
		assertEquals(School.PARENTS, started.getStringExtra(IMContent.TARGET_APP_KEY));
		// Opening and closing the chat marks its messages as read, so the unread count drops to 0.
		Robolectric.buildActivity(IMChatActivity.class, started).setup().pause().stop().destroy();
		assertEquals(0, JMessageClient.getSingleConversation("3001", School.PARENTS).getUnReadMsgCnt());
		// Pausing and resuming the tab makes it show the cleared badge, which the idle then lets
		// it draw.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", badge(row(list, "王建国 家长")));
	}

	@Test
	public void theNewestConversationComesFirst() {
		// The "old" conversation is one minute (60,000 ms) older than the "new" one, so "new" must
		// sit above it.
		receive(me + "old", 1, NOW - 60000);
		receive(me + "new", 1, NOW);
		ListView list = openTab();

		assertTrue(list.indexOfChild(row(list, me + "new")) < list.indexOfChild(row(list, me + "old")));
	}

	@Test
	public void moreThan99UnreadShow99Plus() {
		// 100 unread messages are more than 99, so the badge shows "99+" instead of the number.
		receive(me + "b", 100, NOW);
		ListView list = openTab();

		assertEquals("99+", badge(row(list, me + "b")));
	}

	@Test
	public void deletingAConversationAsksFirst() {
		receive(me + "b", 1, NOW);
		((c) Conversation.createSingleConversation(me + "p", School.PARENTS)).deliver(new TextContent("家长消息"),
				k.a().user(me + "p", School.PARENTS, false), NOW);
		ListView list = openTab();

		row(list, me + "b").findViewById(R.id.tv_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否删除该会话", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		// btn_pos in this dialog keeps the conversation, so the row is still there afterwards.
		dialog.findViewById(R.id.btn_pos).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(row(list, me + "b"));

		row(list, me + "b").findViewById(R.id.tv_delete).performClick();
		// btn_neg confirms the deletion, and the row disappears.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(row(list, me + "b"));

		// A parent's conversation lies under the parents' app key.
		row(list, me + "p").findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(row(list, me + "p"));
		// After both deletions no conversation is left, including the one under the parents' app
		// key.
		assertTrue(JMessageClient.getConversationList().isEmpty());
	}
}
