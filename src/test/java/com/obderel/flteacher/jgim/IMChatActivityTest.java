/*
 * Exercises the chat activity against the JMessage client in the test environment. Each test logs
 * in a new user name built from a static counter, with a partner name derived from it, so
 * conversations never collide with those of earlier tests; teardown closes any open chat and logs
 * out. openChat starts the activity with the partner as target and an optional group id, then
 * idles the main looper so that setup work finishes. The helpers find texts and voice animations
 * in the view tree, dispatch touches, create files of a given size and answer the album picker
 * with a content URI backed by a cursor.
 */
package com.obderel.flteacher.jgim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VideoContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.b.c;
import cn.jpush.im.android.d.b_2;
import cn.jpush.im.android.d.k;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.im.activity.ImageViewActivity;
import com.obderel.flteacher.im.activity.VideoActivity;
import com.obderel.flteacher.im.utils.RecorderUtil;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.jgim.adapter.IMChatAdapter;
import com.obderel.flteacher.utils.PreferencesService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screen, one-to-one and in a group: messages arriving through JMessage's event bus while
 * it is open; a typed text, a voice note held down, a picked picture and a short video from the
 * camera folder sent through its input bar, each stored in the conversation and shown, and opened
 * or played on a tap; pulling down loads older messages.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatActivityTest {

	/**
	 * Only ever grows, so each test gets a user name ("chat1", "chat2", …) that no earlier test in
	 * the same JVM used.
	 */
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
		// Skips the teardown when a test has already destroyed the chat itself.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		JMessageClient.logout();
	}

	/**
	 * The one-to-one tests pass -1 through openChat(), while the group test passes the group's id.
	 * The target app key is empty in both cases.
	 */
	private ListView openChat(long groupId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class)
				.putExtra(IMContent.CONV_TITLE, partner).putExtra(IMContent.TARGET_ID, partner)
				.putExtra(IMContent.TARGET_APP_KEY, "").putExtra(IMContent.GROUP_ID, groupId);
		// setup runs the activity through create, start and resume. The idle that follows runs
		// work posted during those steps.
		controller = Robolectric.buildActivity(IMChatActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) controller.get().findViewById(R.id.lv_msg_items);
	}

	private ListView openChat() {
		return openChat(-1L);
	}

	/**
	 * Unwraps the header adapter to reach IMChatAdapter, so the counts leave out the pull header.
	 */
	private static IMChatAdapter messages(ListView list) {
		return (IMChatAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Reads the newest message stored in the partner's conversation, so a sent message is checked
	 * from storage rather than from the screen.
	 */
	private Message newestSent() {
		return JMessageClient.getSingleConversation(partner).getMessagesFromNewest(0, 1).get(0);
	}

	/** Taps the bubble of the newest row, as the list draws it. */
	private void tapNewest(ListView list) {
		IMChatAdapter adapter = messages(list);
		// Builds the newest row through the adapter, which works whether or not the list has laid
		// that row out.
		View row = adapter.getView(adapter.getCount() - 1, null, list);
		// The newest row is a message the teacher sent, so its bubble is looked up as
		// rightMessage.
		row.findViewById(R.id.rightMessage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A text from another user reaching the logged-in teacher, as the stand-in delivers it. */
	private static void receive(String from, String text) {
		// Reuses an existing conversation with that user or creates one, so repeated deliveries
		// land in the same conversation.
		c conv = (c) JMessageClient.getSingleConversation(from);
		if (conv == null) {
			conv = (c) Conversation.createSingleConversation(from);
		}
		conv.deliver(new TextContent(text), k.a().user(from, null, true), System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns true when the view or any descendant is a TextView whose
	 * trimmed text equals the given text. For a ListView it covers only the children laid out at
	 * that moment.
	 */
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

	/**
	 * Depth-first search that returns the first ImageView whose background is an
	 * AnimationDrawable, or null if there is none. This is how the voice bubble's playback
	 * animation is found.
	 */
	private static AnimationDrawable voiceAnimation(View view) {
		if (view instanceof ImageView && view.getBackground() instanceof AnimationDrawable) {
			return (AnimationDrawable) view.getBackground();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AnimationDrawable found = voiceAnimation(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Dispatches a touch at x 10 and the given y, using the current uptime as both down time and
	 * event time. It then idles the main looper so that work posted by the touch handler runs.
	 */
	private static void touch(View view, int action, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}



	/**
	 * Creates a file of the requested length in the cache directory, named after the user so tests
	 * do not clash. setLength sizes it without writing any content, which is how the oversize
	 * picture of 10 MiB plus one byte is made.
	 */
	private File file(String name, long size) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), me + name);
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		out.setLength(size);
		out.close();
		return file;
	}

	/** Taps the album button and hands the picture back as the gallery does: a content URI of its file. */
	private void pick(File picture) {
		controller.get().findViewById(R.id.im_btn_add).performClick();
		controller.get().findViewById(R.id.im_btn_album).performClick();
		Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		// The last path segment comes from the hash of the file path, so each picture gets its own
		// URI. abs keeps that segment free of a minus sign.
		Uri uri = Uri.parse("content://com.android.gallery3d.provider/picasa/item/" + Math.abs(picture.getPath().hashCode()));
		RoboCursor cursor = new RoboCursor();
		// The activity resolves the URI to a file path through the content resolver. This cursor
		// answers with the picture's path in the DATA column.
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { picture.getPath() } });
		shadowOf(controller.get().getContentResolver()).setCursor(uri, cursor);
		shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aMessageFromThePartnerShowsOnTheOpenChatAndOthersDoNot() {
		ListView list = openChat();

		receive(partner, "明天家长会");
		// This text comes from a third user, so it goes to a different conversation and must not
		// appear in the open chat.
		receive(me + "c", "别人的消息");

		assertTrue(shows(list, "明天家长会"));
		assertFalse(shows(list, "别人的消息"));
		// The open chat marks the partner's message as read, so its unread count stays 0.
		assertEquals(0, JMessageClient.getSingleConversation(partner).getUnReadMsgCnt());
	}

	@Test
	public void aClosedChatNoLongerReceives() {
		ListView list = openChat();
		int rows = list.getAdapter().getCount();
		// The list keeps its adapter after destroy, so its count can still be compared afterwards.
		controller.pause().stop().destroy();

		receive(partner, "明天家长会");

		assertEquals(rows, list.getAdapter().getCount());
	}

	@Test
	public void aTypedTextIsSentStoredAndShown() {
		ListView list = openChat();
		EditText input = (EditText) controller.get().findViewById(R.id.im_input_et);

		// Leading and trailing spaces plus one profane word. The stored text is trimmed and the
		// word is masked with asterisks, and the input box is cleared after sending.
		input.setText("  你这个傻逼 ");
		controller.get().findViewById(R.id.im_btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Message sent = newestSent();
		assertEquals("你这个**", ((TextContent) sent.getContent()).getText());
		assertEquals(MessageStatus.send_success, sent.getStatus());
		assertTrue(shows(list, "你这个**"));
		assertEquals("", input.getText().toString());
	}

	@Test
	public void aTextInAGroupChatReachesEveryMember() {
		// Builds a group of the teacher and the partner, and the chat is then opened by the
		// group's id.
		k.Group group = k.a().createGroup("家长会筹备", k.a().user(me, null, true));
		group.add(k.a().user(partner, null, true));
		ListView list = openChat(group.getGroupID());

		((EditText) controller.get().findViewById(R.id.im_input_et)).setText("周五下午开家长会");
		controller.get().findViewById(R.id.im_btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(shows(list, "周五下午开家长会"));
		// Reads the message back from the partner's side of the group conversation, which proves
		// it reached another member and names the teacher as sender.
		Message received = b_2.a().get(k.a().user(partner, null, false), group, false).getMessagesFromNewest(0, 1).get(0);
		assertEquals("周五下午开家长会", ((TextContent) received.getContent()).getText());
		assertEquals(me, received.getFromUser().getUserName());
	}

	@Test
	public void aVoiceNoteHeldASecondIsSentAndPlaysAndAShorterOneIsRefused() throws Exception {
		ListView list = openChat();
		controller.get().findViewById(R.id.im_btn_voice).performClick();
		View talk = controller.get().findViewById(R.id.im_voice_panel);
		int rows = messages(list).getCount();

		// A press released immediately is too short, so the app shows the refusal toast and adds
		// no row.
		touch(talk, MotionEvent.ACTION_DOWN, 10);
		touch(talk, MotionEvent.ACTION_MOVE, 12);
		touch(talk, MotionEvent.ACTION_UP, 12);
		assertEquals("语音过短，请重试...", ShadowToast.getTextOfLatestToast());
		assertEquals(rows, messages(list).getCount());

		touch(talk, MotionEvent.ACTION_DOWN, 10);
		touch(talk, MotionEvent.ACTION_MOVE, 12);
		// what the microphone records goes into the recorder's file
		Field field = IMChatActivity.class.getDeclaredField("recorder");
		field.setAccessible(true);
		Files.write(new File(((RecorderUtil) field.get(controller.get())).getFilePath()).toPath(), "#!AMR\n".getBytes("UTF-8"));
		// Holds the press for 1.1 s so it lasts past one second. The sent note's duration is
		// therefore 1.
		Thread.sleep(1100);
		touch(talk, MotionEvent.ACTION_UP, 12);

		Message sent = newestSent();
		assertEquals(ContentType.voice, sent.getContentType());
		assertEquals(1, ((VoiceContent) sent.getContent()).getDuration());
		assertEquals(rows + 1, messages(list).getCount());

		// The MediaPlayer shadow needs media info for a source before it can prepare. Every source
		// is given a length of 1000 ms and no prepare delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		IMChatAdapter adapter = messages(list);
		View row = adapter.getView(adapter.getCount() - 1, null, list);
		row.findViewById(R.id.rightMessage).performClick();
		// Tapping the bubble starts playback, and the bubble's animation runs while it plays.
		assertTrue(voiceAnimation(row.findViewById(R.id.rightMessage)).isRunning());
	}

	@Test
	public void aVoicePressTheSystemCancelsEndsTheRecording() {
		ListView list = openChat();
		controller.get().findViewById(R.id.im_btn_voice).performClick();
		View talk = controller.get().findViewById(R.id.im_voice_panel);
		int rows = messages(list).getCount();
		touch(talk, MotionEvent.ACTION_DOWN, 10);
		touch(talk, MotionEvent.ACTION_MOVE, 12);
		// A cancel from the system ends the recording: the sending indicator is hidden and no
		// message is added.
		touch(talk, MotionEvent.ACTION_CANCEL, 12);
		assertEquals(View.GONE, controller.get().findViewById(R.id.voice_sending).getVisibility());
		assertEquals(rows, messages(list).getCount());
	}

	@Test
	public void aPickedPictureIsSentAndOpensAndOneOver10MiBIsRefused() throws Exception {
		ListView list = openChat();
		int rows = messages(list).getCount();

		// 10 × 1024 × 1024 + 1 = 10,485,761 bytes, one byte over the limit, so the picture is
		// refused and the row count stays the same.
		pick(file("big.jpg", 10 * 1024 * 1024 + 1));
		assertEquals(rows, messages(list).getCount());

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), me + "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		// An 8×8 PNG gives the picture real image content.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		pick(photo);
		Message sent = newestSent();
		assertEquals(photo.getPath(), ((ImageContent) sent.getContent()).getLocalPath());
		assertEquals(rows + 1, messages(list).getCount());

		tapNewest(list);
		Intent viewer = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
	}

	@Test
	public void aShortVideoFromTheCameraFolderIsSentAndOpensThePlayer() throws Exception {
		ListView list = openChat();
		// Puts the video in DCIM on external storage, where the chooser's items are expected to
		// come from. Naming it after the user separates it from files left by earlier tests.
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		File video = new File(dcim, me + ".mp4");
		Files.write(video.toPath(), new byte[1024]);

		controller.get().findViewById(R.id.im_btn_add).performClick();
		controller.get().findViewById(R.id.im_btn_video).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks the chooser item whose label equals the file's name.
		shadowOf(chooser).clickOnItem(Arrays.asList(shadowOf(chooser).getItems()).indexOf(video.getName()));
		shadowOf(Looper.getMainLooper()).idle();

		Message sent = newestSent();
		assertEquals(video.getPath(), ((VideoContent) sent.getContent()).getVideoLocalPath());
		tapNewest(list);
		Intent player = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
		// The player receives the video's local path in the "path" extra.
		assertEquals(video.getPath(), player.getStringExtra("path"));
	}

	@Test
	public void pullingDownLoadsTenOlderMessagesAtATime() {
		// Stores 25 texts from the partner to the teacher, oldest first: 第0条 through 第24条.
		for (int i = 0; i < 25; i++) {
			School.chatText(partner, "", me, "第" + i + "条");
		}
		JMessageClient.getSingleConversation(partner).resetUnreadCount();
		ListView list = openChat();
		// The first load shows only the 10 newest messages.
		assertEquals(10, messages(list).getCount());

		// Each pull loads up to 10 older messages. The count goes from 10 to 20, and then to 25
		// because only 5 remain.
		for (int pulled : new int[] { 20, 25 }) {
			// Scrolls to the very top first, so that the drag that follows starts from the top of
			// the list.
			list.scrollListBy(-100000);
			shadowOf(Looper.getMainLooper()).idle();
			touch(list, MotionEvent.ACTION_DOWN, 10);
			// Moves down in 50 px steps from 50 to 1000, which makes the drag a long downward pull
			// before the release.
			for (int y = 50; y <= 1000; y += 50) {
				touch(list, MotionEvent.ACTION_MOVE, y);
			}
			touch(list, MotionEvent.ACTION_UP, 1000);
			assertEquals(pulled, messages(list).getCount());
		}
		// With all 25 messages loaded, row 0 holds the oldest one.
		assertEquals("第0条", ((TextContent) messages(list).getItem(0).getContent()).getText());
	}
}
