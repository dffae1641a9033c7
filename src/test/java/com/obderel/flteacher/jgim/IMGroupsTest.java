/*
 * Robolectric tests that drive the app's group chat screens as a teacher would, starting each test
 * logged in as user 1001 and sometimes switching to 1002 to see the other side. Every screen is
 * opened through open(), which records its controller so closeScreens can tear it down after the
 * test, and next() follows the intent a screen just started, checking its target class before
 * opening it. Helpers feed canned album and crop results, pick members on the two-page member
 * screen, and wait with School.waitFor wherever a screen loads its data in the background. The
 * static counter gives each group and photo made during the run a distinct name.
 */
package com.obderel.flteacher.jgim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.d.b_2;
import cn.jpush.im.android.d.k;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.activity.MainActivityTest;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.im.activity.ChatParentInfoActivity;
import com.obderel.flteacher.im.activity.ChatUserInforActivity;
import com.obderel.flteacher.im.activity.CrateGroupActivity;
import com.obderel.flteacher.im.activity.GroupInforActivity;
import com.obderel.flteacher.im.activity.GroupMemberActivity;
import com.obderel.flteacher.im.activity.MemberListActivity;
import com.obderel.flteacher.im.bean.SortModel;
import com.obderel.flteacher.im.bean.StudentMemberGoupBean;
import com.obderel.flteacher.jgim.activity.GroupDissolvedDialog;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.jgim.activity.IMMainActivity;
import com.obderel.flteacher.jgim.adapter.IMChatAdapter;
import com.obderel.flteacher.study.activity.Franmet.StudentMemberFranmet;
import com.obderel.flteacher.study.activity.Franmet.TeacherMemberFranmet;
import com.obderel.flteacher.utils.http.UploadProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Groups from the chat tab: my groups in three sections; creating a group with an avatar and
 * picked teachers and parents; the group info screen (avatar, members, no-disturb, dissolve,
 * leave); a member's app when the owner removes it or dissolves the group; the member list; a
 * class group owner muting a member; the profiles a member's avatar opens.
 */
@RunWith(RobolectricTestRunner.class)
public class IMGroupsTest {

	/**
	 * Static and never reset, so every increment during the run yields a new suffix; group(),
	 * photo() and the creation test all bump it, so one caller's numbers are not consecutive.
	 */
	private static int groups;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each controller opened by open() is kept here so closeScreens can destroy it after the test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void zhanglaoshiInChat() throws Exception {
		// Granted up front so the screens find these permissions already held rather than asking
		// for them mid-test.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		// Each test starts logged in as 1001; tests that need another user's view call
		// chatLoggedIn again and switch back the same way.
		School.chatLoggedIn("1001", MainActivityTest.ZHANGLAOSHI);
	}

	@After
	public void closeScreens() {
		// Screens not yet destroyed are driven through pause, stop and destroy, so no controller
		// is destroyed twice.
		for (ActivityController<?> screen : opened) {
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume; idling the main looper
		// afterwards runs whatever it posted during startup, so callers see a settled screen.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		opened.add(screen);
		shadowOf(Looper.getMainLooper()).idle();
		return screen.get();
	}

	private Activity next(Activity from, Class<? extends Activity> type) {
		// The started intent is consumed here; if the screen started a different activity the
		// assertion fails with both class names, and if it started none the call on a null intent
		// throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** A group of zhanglaoshi's, as the chat server keeps it, with members of this app or parents (3xxx). */
	private static k.Group group(String... members) {
		// The counter suffix keeps each test's group name distinct; 1001 is passed as the owner.
		k.Group group = k.a().createGroup("春游群" + (++groups), k.a().user("1001", null, false));
		for (String member : members) {
			// Member IDs beginning with "3" get School.PARENTS as their app key and the rest get
			// null, so members() can tell parents from teachers with the same digits.
			group.add(k.a().user(member, member.startsWith("3") ? School.PARENTS : null, true));
		}
		return group;
	}

	private IMChatActivity chat(GroupInfo group) {
		// The group title and ID extras make the chat screen open the group conversation rather
		// than a one-to-one chat.
		return open(IMChatActivity.class, new Intent(app, IMChatActivity.class).putExtra(IMContent.CONV_TITLE, group.getGroupName())
				.putExtra(IMContent.GROUP_ID, group.getGroupID()));
	}

	private GroupInforActivity info(IMChatActivity chat) {
		// Tapping the room-user button is how the chat reaches its info screen; next() asserts
		// that target before opening it.
		chat.findViewById(R.id.btn_roomuser).performClick();
		return (GroupInforActivity) next(chat, GroupInforActivity.class);
	}

	/**
	 * Children of each section are GroupInfo objects; section 0 holds class groups, 1 those
	 * created by the user and 2 those joined.
	 */
	private static List<String> names(ExpandableListAdapter sections, int section) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < sections.getChildrenCount(section); i++) {
			names.add(((GroupInfo) sections.getChild(section, i)).getGroupName());
		}
		return names;
	}

	private static List<String> members(GroupInfo group) {
		List<String> names = new ArrayList<String>();
		for (UserInfo user : group.getGroupMembers()) {
			// Name and app key are joined, so parent 3001 reads as "3001" followed by
			// School.PARENTS and cannot be mistaken for a teacher ID.
			names.add(user.getUserName() + user.getAppKey());
		}
		return names;
	}

	private File photo() throws Exception {
		// A real 8×8 PNG is written because the pick result hands the screen a file Uri it reads;
		// the counter keeps file names from clashing.
		File photo = new File(app.getCacheDir(), "group" + (++groups) + ".png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return photo;
	}

	/** The album hands the photo back, then the crop screen its 250×250 cut, as they do. */
	private void pickAndCrop(Activity screen) throws Exception {
		// The order matters: the album pick must be answered before the screen starts the crop;
		// each getNextStartedActivityForResult call consumes one request.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries the cut bitmap under the "data" extra, which is where the screen
		// takes it from.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		// Idling lets the result handlers, and any upload they post, run before the caller checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean hasAvatar(GroupInfo group) {
		// A one-element array lets the anonymous callback write the answer; status 0 with a
		// non-null bitmap counts as having an avatar.
		final boolean[] has = new boolean[1];
		group.getAvatarBitmap(new GetAvatarBitmapCallback() {
			@Override
			public void gotResult(int status, String desc, Bitmap bitmap) {
				has[0] = status == 0 && bitmap != null;
			}
		});
		// The callback may be delivered through the main looper, so it is idled before reading; if
		// the callback never runs the answer stays false.
		shadowOf(Looper.getMainLooper()).idle();
		return has[0];
	}

	/** Picks the teacher named name on the member screen's first page and the parent parentId on its second. */
	private static void pickMembers(GroupMemberActivity members, final String teacher, final String parentId) throws Exception {
		TeacherMemberFranmet teachers = null;
		StudentMemberFranmet parents = null;
		// The two pages are found by type among the screen's fragments; if either is missing, the
		// view lookups below throw.
		for (Object page : members.getSupportFragmentManager().getFragments()) {
			if (page instanceof TeacherMemberFranmet) {
				teachers = (TeacherMemberFranmet) page;
			} else if (page instanceof StudentMemberFranmet) {
				parents = (StudentMemberFranmet) page;
			}
		}
		final ListView teacherList = (ListView) teachers.getView().findViewById(R.id.menber_lv);
		final ExpandableListView parentList = (ExpandableListView) parents.getView().findViewById(R.id.list_elv);
		// Both lists load in the background, so picking waits until the teacher list and the
		// parent class list each have rows.
		School.waitFor(() -> teacherList.getAdapter().getCount() > 0 && parentList.getExpandableListAdapter().getGroupCount() > 0);
		// Every teacher row whose name matches is clicked, by position with no row view.
		for (int i = 0; i < teacherList.getAdapter().getCount(); i++) {
			if (teacher.equals(((TeaAndStuBean) teacherList.getAdapter().getItem(i)).getNAME())) {
				teacherList.performItemClick(null, i, 0);
			}
		}
		ExpandableListAdapter classes = parentList.getExpandableListAdapter();
		for (int g = 0; g < classes.getGroupCount(); g++) {
			// Parents sit under class groups, so each class's PARENT list is searched for the ID
			// and that child's select icon is tapped on a freshly built row view.
			List<?> classParents = ((StudentMemberGoupBean) classes.getGroup(g)).PARENT;
			for (int c = 0; c < classParents.size(); c++) {
				if (parentId.equals(((com.obderel.flteacher.im.bean.StudentMemberChildBean) classParents.get(c)).PARENT_USERID)) {
					classes.getChildView(g, c, false, null, parentList).findViewById(R.id.select_iv).performClick();
				}
			}
		}
		// The parent page must now report exactly that one ID, proving the tap selected it and
		// nothing else.
		assertEquals(Arrays.asList(parentId), parents.getSelectVule());
	}

	@Test
	public void myGroupsShowClassGroupsGroupsICreatedAndGroupsIJoinedAndATapOpensTheGroupChat() {
		IMMainActivity tab = open(IMMainActivity.class, new Intent(app, IMMainActivity.class));
		tab.findViewById(R.id.my_group_bt).performClick();
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.group_list_elv);
		ExpandableListAdapter sections = list.getExpandableListAdapter();

		// The first section header is checked, then that the class section lists the two grade-one
		// class groups but not the other grade's group.
		assertEquals("班级群", sections.getGroup(0));
		assertTrue(names(sections, 0).containsAll(Arrays.asList("一年级1班家长群", "一年级2班家长群")));
		assertFalse(names(sections, 0).contains("二年级1班家长群"));
		assertTrue(names(sections, 1).contains("一年级老师群"));
		assertTrue(names(sections, 2).contains("教研组"));

		// The group's row is built from the adapter and its name area tapped; the started chat
		// must carry group ID 17001.
		sections.getChildView(2, names(sections, 2).indexOf("教研组"), false, null, list).findViewById(R.id.group_name_rl).performClick();
		Intent chat = shadowOf(tab).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(17001L, chat.getLongExtra(IMContent.GROUP_ID, 0));
	}

	@Test
	public void aGroupIsCreatedWithItsAvatarAndThePickedTeachersAndParentsAndShowsUnderGroupsICreated() throws Exception {
		IMMainActivity tab = open(IMMainActivity.class, new Intent(app, IMMainActivity.class));
		tab.findViewById(R.id.home_add_btn).performClick();
		CrateGroupActivity create = (CrateGroupActivity) next(tab, CrateGroupActivity.class);

		// With the name empty the confirm button only raises a toast and starts no screen.
		create.findViewById(R.id.btn_function).performClick();
		assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(create).getNextStartedActivity());

		String name = "备课组" + (++groups);
		((EditText) create.findViewById(R.id.red_group_name_et)).setText(name);
		// The avatar tap opens a popup whose choose-photo item starts the album pick that
		// pickAndCrop answers.
		create.findViewById(R.id.avatar_civ).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_choosePhoto).performClick();
		pickAndCrop(create);
		// The wait passes only once the latest dialog is the upload progress dialog and has been
		// dismissed, so the avatar upload has finished before going on.
		School.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UploadProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
		create.findViewById(R.id.btn_function).performClick();
		GroupMemberActivity members = (GroupMemberActivity) next(create, GroupMemberActivity.class);

		// The teacher picked by name is expected to be ID 1002, as the member check below shows.
		pickMembers(members, "刘芳", "3001");
		members.findViewById(R.id.btn_function).performClick();
		School.waitFor(() -> "创建群成功".equals(ShadowToast.getTextOfLatestToast()));

		Intent chat = shadowOf(members).getNextStartedActivity();
		// The new group is looked up by the ID the member screen put on the chat intent it
		// started.
		GroupInfo group = k.a().group(chat.getLongExtra(IMContent.GROUP_ID, 0));
		assertEquals(name, group.getGroupName());
		assertEquals("1001", group.getGroupOwner());
		assertTrue(members(group).containsAll(Arrays.asList("1001", "1002", "3001" + School.PARENTS)));
		// Three members: the owner 1001, the picked teacher 1002 and parent 3001.
		assertEquals(3, members(group).size());
		assertTrue(hasAvatar(group));
		assertTrue(create.isFinishing());

		// Reopening my groups must now list the new name in section 1, the groups created by the
		// user.
		tab.findViewById(R.id.my_group_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(names(((ExpandableListView) tab.findViewById(R.id.group_list_elv)).getExpandableListAdapter(), 1).contains(name));
	}

	@Test
	public void theOwnerSeesTheMembersSetsNoDisturbChangesTheAvatarAndAddsMembers() throws Exception {
		k.Group group = group("1002", "3001");
		GroupInforActivity info = info(chat(group));

		// Owner plus two members gives a count of 3, both in the text and in the avatar grid.
		assertEquals("3", ((TextView) info.findViewById(R.id.group_population_tv)).getText().toString());
		assertEquals(3, ((android.widget.GridView) info.findViewById(R.id.population_group_gv)).getAdapter().getCount());

		// Tapping the toggle turns no-disturb on for the group; the screen is then reopened from a
		// new chat to show the setting was kept, not just the toggle state.
		info.findViewById(R.id.my_tole_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, group.getNoDisturb());
		info.finish();
		info = info(chat(group));
		assertTrue(((ToggleButton) info.findViewById(R.id.my_tole_bt)).isChecked());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A message from member 1002 into the group must post no notification titled with the
		// group's name while no-disturb is on.
		School.chatText("1002", "", group.getGroupID(), "明天几点集合？");
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			assertFalse(group.getGroupName().equals(n.extras.getString(Notification.EXTRA_TITLE)));
		}

		info.findViewById(R.id.avatar_iv).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		LinearLayout items = (LinearLayout) sheet.findViewById(R.id.core2_sheet_content);
		// The second item of the bottom sheet starts the album pick for a new avatar.
		items.getChildAt(1).performClick();
		pickAndCrop(info);
		assertTrue(hasAvatar(group));

		info.findViewById(R.id.add_member_Rll).performClick();
		GroupMemberActivity add = (GroupMemberActivity) next(info, GroupMemberActivity.class);
		pickMembers(add, "陈静", "3002");
		add.findViewById(R.id.btn_function).performClick();
		School.waitFor(() -> "添加成员成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(members(group).containsAll(Arrays.asList("1003", "3002" + School.PARENTS)));
		// Five members: the three before plus teacher 1003 and parent 3002.
		assertEquals(5, members(group).size());
	}

	@Test
	public void afterSelectingAllParentsATapOnAClassClearsIt() throws Exception {
		GroupInforActivity info = info(chat(group("1002")));
		info.findViewById(R.id.add_member_Rll).performClick();
		GroupMemberActivity add = (GroupMemberActivity) next(info, GroupMemberActivity.class);
		StudentMemberFranmet parents = null;
		for (Object page : add.getSupportFragmentManager().getFragments()) {
			if (page instanceof StudentMemberFranmet) {
				parents = (StudentMemberFranmet) page;
			}
		}
		final ExpandableListView list = (ExpandableListView) parents.getView().findViewById(R.id.list_elv);
		School.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		// Select-all marks every parent of every class; tapping the first class's header icon then
		// clears only that class, e.g. 10 selected with 4 in the first class leaves 6.
		parents.getView().findViewById(R.id.select_tv).performClick();
		ExpandableListAdapter classes = list.getExpandableListAdapter();
		int all = parents.getSelectVule().size();
		int inFirst = ((StudentMemberGoupBean) classes.getGroup(0)).PARENT.size();
		classes.getGroupView(0, false, null, list).findViewById(R.id.ok_off_iv).performClick();
		assertEquals(all - inFirst, parents.getSelectVule().size());
	}

	@Test
	public void aMemberLeavesAndTheOwnerDissolvesTheChatClosesAndTheGroupIsGone() throws Exception {
		k.Group group = group("1002", "1003");
		// Logged in as 1002, a non-owner, the info screen's button offers leaving rather than
		// dissolving.
		School.chatLoggedIn("1002", School.LIULAOSHI);
		IMChatActivity chat = chat(group);
		GroupInforActivity info = info(chat);
		assertEquals("退出群组", ((TextView) info.findViewById(R.id.out_dissolve_bt)).getText().toString());
		info.findViewById(R.id.out_dissolve_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving must close the chat, drop 1002 from the members and remove both the group from
		// that session's group IDs and its conversation.
		assertTrue(chat.isFinishing());
		assertFalse(members(group).contains("1002"));
		assertFalse(k.a().groupIds(k.a().session()).contains(group.getGroupID()));
		assertNull(JMessageClient.getGroupConversation(group.getGroupID()));

		// Back as the owner, the same button reads as dissolve.
		School.chatLoggedIn("1001", MainActivityTest.ZHANGLAOSHI);
		chat = chat(group);
		info = info(chat);
		assertEquals("解散群组", ((TextView) info.findViewById(R.id.out_dissolve_bt)).getText().toString());
		info.findViewById(R.id.out_dissolve_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chat.isFinishing());
		assertNull(k.a().group(group.getGroupID()));
		assertNull(JMessageClient.getGroupConversation(group.getGroupID()));
		// Member 1003's conversation for the group must end with a group-dissolved event, so the
		// remaining members are told.
		Conversation told = b_2.a().get(k.a().user("1003", null, false), group, false);
		assertEquals(EventNotificationContent.EventNotificationType.group_dissolved,
				((EventNotificationContent) told.getMessagesFromNewest(0, 1).get(0).getContent()).getEventNotificationType());
	}

	@Test
	public void aMemberRemovedOrWhoseGroupIsDissolvedByTheOwnerIsToldAndTheChatCloses() throws Exception {
		final k.Group removedFrom = group("1002");
		final k.Group dissolved = group("1002");
		School.chatLoggedIn("1002", School.LIULAOSHI);
		// The main tab is opened first because the notice dialog is started from it, as next(tab,
		// …) checks.
		IMMainActivity tab = open(IMMainActivity.class, new Intent(app, IMMainActivity.class));
		IMChatActivity chat = chat(removedFrom);

		// Owner 1001 removes 1002 through JMessageClient while 1002's chat is open.
		k.a().as("1001", "", () -> JMessageClient.removeGroupMembers(removedFrom.getGroupID(), Arrays.asList("1002"), null));
		shadowOf(Looper.getMainLooper()).idle();
		GroupDissolvedDialog told = (GroupDissolvedDialog) next(tab, GroupDissolvedDialog.class);
		// The notice names the group inside square brackets; confirming it must close the open
		// chat.
		assertEquals("你已经被群主移除[" + removedFrom.getGroupName() + "]群",
				((TextView) told.findViewById(R.id.group_msg_tv)).getText().toString());
		told.findViewById(R.id.group_ok_tv).performClick();
		assertTrue(chat.isFinishing());

		chat = chat(dissolved);
		// The second group is dissolved the same way; its notice wraps the group name in
		// parentheses.
		k.a().as("1001", "", () -> JMessageClient.adminDissolveGroup(dissolved.getGroupID(), null));
		shadowOf(Looper.getMainLooper()).idle();
		told = (GroupDissolvedDialog) next(tab, GroupDissolvedDialog.class);
		assertEquals("(" + dissolved.getGroupName() + ")群已经被解散", ((TextView) told.findViewById(R.id.group_msg_tv)).getText().toString());
		told.findViewById(R.id.group_ok_tv).performClick();
		assertTrue(chat.isFinishing());
	}

	private MemberListActivity memberList(GroupInfo group, String mode) throws Exception {
		// The mode extra is "2" for the ad-hoc groups in these tests and "1" for the class group.
		MemberListActivity list = open(MemberListActivity.class, new Intent(app, MemberListActivity.class)
				.putExtra("groupID", group.getGroupID()).putExtra("out_dissmss_group", mode));
		final ListView rows = (ListView) list.findViewById(R.id.memtner_lv);
		// Waits until the parent's row exists and its students have loaded, so later reads of the
		// child's name do not race the background load.
		School.waitFor(() -> rows.getAdapter().getCount() > 0 && row(rows, "王建国 家长") >= 0
				&& ((SortModel) rows.getAdapter().getItem(row(rows, "王建国 家长"))).students != null);
		return list;
	}

	/** The position of the member shown under that name, or -1. */
	private static int row(ListView rows, String name) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Matches the nickname exactly; -1 lets callers assert that a member is gone.
			if (name.equals(((SortModel) rows.getAdapter().getItem(i)).geTIMUserProfile().getNickname())) {
				return i;
			}
		}
		return -1;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the avatar of the newest message in the chat, then waits for the profile it opens. */
	private Intent tapAvatarOfNewest(IMChatActivity chat) throws Exception {
		ListView list = (ListView) chat.findViewById(R.id.lv_msg_items);
		// The message adapter sits inside a header wrapper; its last position is the newest
		// message, whose left avatar is shown because another user sent it.
		IMChatAdapter messages = (IMChatAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		messages.getView(messages.getCount() - 1, null, list).findViewById(R.id.leftAvatar).performClick();
		// peekNextStartedActivity leaves the intent in place while waiting, and
		// getNextStartedActivity then consumes it.
		School.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void theMemberListSearchesByNameOrPinyinOpensProfilesAndTheOwnerRemovesAMember() throws Exception {
		k.Group group = group("1002", "3001", "3002");
		MemberListActivity list = memberList(group, "2");
		ListView rows = (ListView) list.findViewById(R.id.memtner_lv);
		View wang = rows.getAdapter().getView(row(rows, "王建国 家长"), null, rows);
		// The parent's row shows their child's name under the nickname.
		assertEquals("王小明", ((TextView) wang.findViewById(R.id.student_name_0)).getText().toString());

		EditText search = (EditText) list.findViewById(R.id.search_et);
		// A single-character name search and the pinyin "liu" each narrow the list to one member;
		// clearing the search brings back all four rows: the owner, 1002, 3001 and 3002.
		search.setText("李");
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(0, row(rows, "李娜 家长"));
		search.setText("liu");
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(0, row(rows, "刘芳 老师"));
		search.setText("");
		assertEquals(4, rows.getAdapter().getCount());

		// A parent's row opens the parent profile and a teacher's row the teacher profile, each
		// given the member's ID.
		rows.performItemClick(null, row(rows, "王建国 家长"), 0);
		Intent parent = shadowOf(list).getNextStartedActivity();
		assertEquals(ChatParentInfoActivity.class.getName(), parent.getComponent().getClassName());
		assertEquals("3001", parent.getStringExtra("ID"));
		rows.performItemClick(null, row(rows, "刘芳 老师"), 0);
		Intent teacher = shadowOf(list).getNextStartedActivity();
		assertEquals(ChatUserInforActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals("1002", teacher.getStringExtra("ID"));

		// A long press offers removal; confirming it must drop the row and take 1002 out of the
		// group.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, row(rows, "刘芳 老师"), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, row(rows, "刘芳 老师"));
		assertFalse(members(group).contains("1002"));
	}

	@Test
	public void theClassGroupOwnerMutesAMemberWhoseChatInputIsDisabledUntilItIsLifted() throws Exception {
		// Group 17101 is the class group owned by 1001, so the teacher profile offers muting.
		GroupInfo classGroup = k.a().group(17101);
		MemberListActivity list = memberList(classGroup, "1");
		ListView rows = (ListView) list.findViewById(R.id.memtner_lv);
		rows.performItemClick(null, row(rows, "刘芳 老师"), 0);
		Intent profile = shadowOf(list).getNextStartedActivity();
		ChatUserInforActivity liu = open(ChatUserInforActivity.class, profile);
		assertEquals("禁言", text(liu, R.id.btn_function));
		// Muting acts on the first tap; the button then offers lifting the mute.
		liu.findViewById(R.id.btn_function).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(classGroup.isKeepSilence("1002", ""));
		assertEquals("解除禁言", text(liu, R.id.btn_function));

		School.chatLoggedIn("1002", School.LIULAOSHI);
		// Seen as the muted member, the chat shows the notice and hides the input bar.
		IMChatActivity chat = chat(classGroup);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.im_postpone_tv).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.im_input_bar).getVisibility());

		School.chatLoggedIn("1001", MainActivityTest.ZHANGLAOSHI);
		// The same profile intent is reused; lifting the mute, unlike muting, needs the confirm
		// dialog's positive button.
		liu = open(ChatUserInforActivity.class, profile);
		liu.findViewById(R.id.btn_function).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(classGroup.isKeepSilence("1002", ""));

		School.chatLoggedIn("1002", School.LIULAOSHI);
		chat = chat(classGroup);
		// Once the mute is lifted the member's chat hides the notice and shows the input bar
		// again.
		assertEquals(View.GONE, chat.findViewById(R.id.im_postpone_tv).getVisibility());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.im_input_bar).getVisibility());
	}

	@Test
	public void aParentsAvatarInTheClassGroupOpensTheirProfileWithTheirChildAndSendMessageOpensTheirChat() throws Exception {
		// The message comes from parent 3001 under the parents' app key, so its avatar leads to
		// the parent profile.
		School.chatText("3001", School.PARENTS, 17101L, "张老师，明天要带水彩笔吗？");
		IMChatActivity chat = chat(k.a().group(17101));
		Intent intent = tapAvatarOfNewest(chat);
		assertEquals(ChatParentInfoActivity.class.getName(), intent.getComponent().getClassName());
		final ChatParentInfoActivity parent = open(ChatParentInfoActivity.class, intent);
		// The profile loads in the background; the phone number appearing marks the load as done.
		School.waitFor(() -> "13900000001".equals(text(parent, R.id.chat_parent_phone_tv)));

		assertEquals("王建国 家长", text(parent, R.id.chat_parent_name_tv));
		assertEquals("男", text(parent, R.id.chat_parent_sex_tv));
		ListView children = (ListView) parent.findViewById(R.id.parent_info_lvx);
		assertEquals(1, children.getAdapter().getCount());
		assertEquals("王小明", ((TextView) children.getAdapter().getView(0, null, children).findViewById(R.id.chat_student_name_tv_0)).getText().toString());
		assertEquals(View.VISIBLE, parent.findViewById(R.id.btn_function_tv).getVisibility());

		parent.findViewById(R.id.send_massge_bt).performClick();
		Intent single = shadowOf(parent).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), single.getComponent().getClassName());
		assertEquals("3001", single.getStringExtra(IMContent.TARGET_ID));
		assertEquals(School.PARENTS, single.getStringExtra(IMContent.TARGET_APP_KEY));
		// The one-to-one chat carries the parent's ID and app key with group ID -1, and the group
		// chat finishes.
		assertEquals(-1L, single.getLongExtra(IMContent.GROUP_ID, 0));
		assertTrue(chat.isFinishing());

		// opened again without the shared model (gone now, as after the app's process is restored)
		final ChatParentInfoActivity again = open(ChatParentInfoActivity.class, intent);
		School.waitFor(() -> "13900000001".equals(text(again, R.id.chat_parent_phone_tv)));
		assertEquals("男", text(again, R.id.chat_parent_sex_tv));
	}

	@Test
	public void aMemberTappedAfterTheChatSessionEndsShowsAParentsProfileAndNoTeachers() throws Exception {
		k.Group group = group("1002", "3001");
		MemberListActivity list = memberList(group, "2");
		ListView rows = (ListView) list.findViewById(R.id.memtner_lv);
		// After this call the teacher profile is expected to close itself, while the parent
		// profile still loads its phone number.
		k.a().loginElsewhere("1001");

		rows.performItemClick(null, row(rows, "刘芳 老师"), 0);
		ChatUserInforActivity teacher = open(ChatUserInforActivity.class, shadowOf(list).getNextStartedActivity());
		rows.performItemClick(null, row(rows, "王建国 家长"), 0);
		final ChatParentInfoActivity parent = open(ChatParentInfoActivity.class, shadowOf(list).getNextStartedActivity());
		School.waitFor(() -> "13900000001".equals(text(parent, R.id.chat_parent_phone_tv)));
		// School.settle lets pending work run before checking that the teacher profile is
		// finishing.
		School.settle();
		assertTrue(teacher.isFinishing());
	}

	@Test
	public void aTeachersAvatarOpensTheirProfileAndSendMessageOpensTheOneToOneChat() throws Exception {
		// Sent by teacher 1002 with an empty app key, so the avatar leads to the teacher profile.
		School.chatText("1002", "", 17101L, "各位家长，明天数学课带尺子。");
		IMChatActivity chat = chat(k.a().group(17101));
		Intent intent = tapAvatarOfNewest(chat);
		assertEquals(ChatUserInforActivity.class.getName(), intent.getComponent().getClassName());
		final ChatUserInforActivity teacher = open(ChatUserInforActivity.class, intent);
		School.waitFor(() -> "刘芳".equals(text(teacher, R.id.user_name_tv)));

		assertEquals("老师信息", text(teacher, R.id.title_centre_tv));
		assertEquals("数学教师", text(teacher, R.id.user_class_THETITLE_tv));
		assertEquals("13800000002", text(teacher, R.id.user_phone_tv));

		teacher.findViewById(R.id.send_massge_bt).performClick();
		Intent single = shadowOf(teacher).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), single.getComponent().getClassName());
		assertEquals("1002", single.getStringExtra(IMContent.TARGET_ID));
		// A teacher's one-to-one chat carries the teacher's ID with an empty app key, unlike a
		// parent's.
		assertEquals("", single.getStringExtra(IMContent.TARGET_APP_KEY));
	}
}
