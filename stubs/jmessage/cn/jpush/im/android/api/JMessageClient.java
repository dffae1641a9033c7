/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.b.c;
import cn.jpush.im.android.b.h;
import cn.jpush.im.android.d.Notifier;
import cn.jpush.im.android.d.b_2;
import cn.jpush.im.android.d.k;
import cn.jpush.im.android.e.d;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat API. Everything is answered from the in-process store, and every callback runs on the
 * main thread. A null or empty appKey means this app's users. The calls act as the logged-in user,
 * or as the user whose client d.k#as runs.
 */
public class JMessageClient {

    /**
     * Nothing to connect to: the store is in this process; it takes in the chat world the school
     * server made (stubs/jmessage/seed.json, from the working directory), once. Message roaming is
     * moot for the same reason. Notifications are shown through the application's context.
     */
    public static void init(Context context, boolean msgRoaming) {
        k.a().load(new File("stubs/jmessage/seed.json"));
        Notifier.init(context.getApplicationContext());
    }

    /**
     * Sound 1, vibration 2, light 4 for the notifications.
     */
    public static void setNotificationFlag(int flag) {
        Notifier.setFlag(flag);
    }

    public static void registerEventReceiver(Object receiver) {
        EventBus.getDefault().register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        EventBus.getDefault().unregister(receiver);
    }

    ////////////////////////// users //////////////////////////

    public static void register(String userName, String password, BasicCallback callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            d.a(callback, d.INVALID, "用户名或密码为空");
            return;
        }
        h user = k.a().user(userName, null, true);
        if (user.getPassword() != null) {
            d.a(callback, d.USER_EXISTS, "用户已存在");
            return;
        }
        user.setPassword(password);
        d.a(callback, 0, d.SUCCESS);
    }

    /**
     * The chat accounts are made by the school server, which is not here: a user unknown to the
     * store (or only known as someone's chat partner) is taken as existing, and its first login
     * sets its password. After that the password must match.
     */
    public static void login(String userName, String password, BasicCallback callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            d.a(callback, d.INVALID, "用户名或密码为空");
            return;
        }
        h user = k.a().user(userName, null, true);
        if (user.getPassword() == null) {
            user.setPassword(password);
        } else if (!user.getPassword().equals(password)) {
            d.a(callback, d.WRONG_PASSWORD, "密码错误");
            return;
        }
        k.a().setCurrent(user);
        d.a(callback, 0, d.SUCCESS);
    }

    public static void logout() {
        k.a().setCurrent(null);
        b_2.a().enter(null);
    }

    /**
     * The logged-in user, or null.
     */
    public static UserInfo getMyInfo() {
        return k.a().current();
    }

    public static void getUserInfo(String userName, String appKey, final GetUserInfoCallback callback) {
        final UserInfo user = k.a().user(userName, appKey, false);
        final boolean online = k.a().current() != null;
        d.a(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    callback.gotResult(d.NOT_LOGIN, "未登录", null);
                } else if (user == null) {
                    callback.gotResult(d.USER_NOT_EXIST, "用户不存在", null);
                } else {
                    callback.gotResult(0, d.SUCCESS, user);
                }
            }
        });
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        h me = k.a().current();
        if (me == null) {
            d.a(callback, d.NOT_LOGIN, "未登录");
        } else if (avatar == null || !avatar.exists()) {
            d.a(callback, d.FILE_NOT_FOUND, "文件不存在");
        } else {
            me.setAvatar(avatar.getPath());
            d.a(callback, 0, d.SUCCESS);
        }
    }

    ////////////////////////// groups //////////////////////////

    public static void createGroup(String groupName, String groupDesc, CreateGroupCallback callback) {
        createGroup(groupName, groupDesc, null, null, callback);
    }

    /**
     * A private group owned by the logged-in user, who is its first member. avatar may be null;
     * the format name is not needed to keep a local file.
     */
    public static void createGroup(String groupName, String groupDesc, File avatar, String format,
                                   final CreateGroupCallback callback) {
        h me = k.a().current();
        final int code;
        final String desc;
        long groupId = 0;
        if (me == null) {
            code = d.NOT_LOGIN;
            desc = "未登录";
        } else if (TextUtils.isEmpty(groupName)) {
            code = d.INVALID;
            desc = "群名不能为空";
        } else if (avatar != null && !avatar.exists()) {
            code = d.FILE_NOT_FOUND;
            desc = "文件不存在";
        } else {
            k.Group group = k.a().createGroup(groupName, me);
            if (avatar != null) {
                group.setAvatar(avatar.getPath());
            }
            groupId = group.getGroupID();
            code = 0;
            desc = d.SUCCESS;
        }
        final long id = groupId;
        d.a(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, desc, id);
            }
        });
    }

    public static void getGroupInfo(long groupId, final GetGroupInfoCallback callback) {
        final GroupInfo group = k.a().group(groupId);
        final boolean online = k.a().current() != null;
        d.a(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    callback.gotResult(d.NOT_LOGIN, "未登录", null);
                } else if (group == null) {
                    callback.gotResult(d.NO_SUCH_GROUP, "群组不存在", null);
                } else {
                    callback.gotResult(0, d.SUCCESS, group);
                }
            }
        });
    }

    /**
     * Ids of the groups the logged-in user is a member of.
     */
    public static void getGroupIDList(final GetGroupIDListCallback callback) {
        final h me = k.a().current();
        final List<Long> ids = me == null ? null : k.a().groupIds(me);
        d.a(new Runnable() {
            @Override
            public void run() {
                if (me == null) {
                    callback.gotResult(d.NOT_LOGIN, "未登录", null);
                } else {
                    callback.gotResult(0, d.SUCCESS, ids);
                }
            }
        });
    }

    public static void addGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        addGroupMembers(groupId, null, userNames, callback);
    }

    /**
     * Any member may add users (of appKey). Unknown users are taken as existing, as in login.
     */
    public static void addGroupMembers(long groupId, String appKey, List<String> userNames, BasicCallback callback) {
        k.Group group = k.a().checked(groupId, callback, false);
        if (group == null) {
            return;
        }
        if (userNames == null || userNames.isEmpty()) {
            d.a(callback, d.INVALID, "成员列表为空");
            return;
        }
        for (String name : userNames) {
            UserInfo user = k.a().user(name, appKey, true);
            if (user != null) {
                group.add(user);
            }
        }
        d.a(callback, 0, d.SUCCESS);
    }

    public static void removeGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        removeGroupMembers(groupId, null, userNames, callback);
    }

    /**
     * Owner only. The removed members, and the members left other than the owner, get a
     * group_member_removed notification naming the removed users.
     */
    public static void removeGroupMembers(long groupId, String appKey, List<String> userNames, BasicCallback callback) {
        k.Group group = k.a().checked(groupId, callback, true);
        if (group == null) {
            return;
        }
        List<UserInfo> removed = new ArrayList<UserInfo>();
        List<String> names = new ArrayList<String>();
        for (String name : userNames) {
            UserInfo user = k.a().user(name, appKey, false);
            if (user == null || !group.isMember(user)) {
                d.a(callback, d.NOT_MEMBER, name + " 不是群成员");
                return;
            }
            if (group.isOwner(user)) {
                d.a(callback, d.INVALID, "不能移除群主");
                return;
            }
            removed.add(user);
            names.add(name);
        }
        for (UserInfo user : removed) {
            group.remove(user);
        }
        List<UserInfo> told = group.getGroupMembers();
        told.addAll(removed);
        notifyMembers(group, told, new EventNotificationContent(
                EventNotificationContent.EventNotificationType.group_member_removed, names,
                TextUtils.join(",", names) + " 被移出群组"));
        d.a(callback, 0, d.SUCCESS);
    }

    /**
     * A member leaves; the owner cannot (it dissolves the group instead).
     */
    public static void exitGroup(long groupId, BasicCallback callback) {
        k.Group group = k.a().checked(groupId, callback, false);
        if (group == null) {
            return;
        }
        if (group.isOwner(k.a().current())) {
            d.a(callback, d.INVALID, "群主不能退出群组");
            return;
        }
        group.remove(k.a().current());
        d.a(callback, 0, d.SUCCESS);
    }

    /**
     * Owner only. The group is gone; every other member gets a group_dissolved notification.
     */
    public static void adminDissolveGroup(long groupId, BasicCallback callback) {
        k.Group group = k.a().checked(groupId, callback, true);
        if (group == null) {
            return;
        }
        k.a().removeGroup(groupId);
        notifyMembers(group, group.getGroupMembers(), new EventNotificationContent(
                EventNotificationContent.EventNotificationType.group_dissolved, new ArrayList<String>(),
                "群组已被解散"));
        d.a(callback, 0, d.SUCCESS);
    }

    /**
     * Puts the notification, from the logged-in user, into the group conversation of each of
     * members except the logged-in user.
     */
    private static void notifyMembers(GroupInfo group, List<UserInfo> members, EventNotificationContent content) {
        h me = k.a().current();
        long now = System.currentTimeMillis();
        for (UserInfo member : members) {
            if (member != me) {
                b_2.a().get(member, group, true).deliver(content, me, now);
            }
        }
    }

    ////////////////////////// conversations //////////////////////////

    /**
     * The logged-in user's conversations (empty when nobody is logged in).
     */
    public static List<Conversation> getConversationList() {
        return b_2.a().list(k.a().current());
    }

    public static Conversation getSingleConversation(String userName) {
        return getSingleConversation(userName, null);
    }

    /**
     * The existing conversation, or null.
     */
    public static Conversation getSingleConversation(String userName, String appKey) {
        UserInfo user = k.a().user(userName, appKey, false);
        return user == null ? null : b_2.a().get(k.a().current(), user, false);
    }

    public static Conversation getGroupConversation(long groupId) {
        return b_2.a().get(k.a().current(), groupOf(groupId), false);
    }

    public static boolean deleteSingleConversation(String userName) {
        return deleteSingleConversation(userName, null);
    }

    public static boolean deleteSingleConversation(String userName, String appKey) {
        return b_2.a().remove(k.a().current(), k.a().user(userName, appKey, false));
    }

    public static boolean deleteGroupConversation(long groupId) {
        return b_2.a().remove(k.a().current(), groupOf(groupId));
    }

    /**
     * The conversation on screen: while it is open, its incoming messages are not counted unread.
     */
    public static void enterSingleConversation(String userName) {
        enterSingleConversation(userName, null);
    }

    public static void enterSingleConversation(String userName, String appKey) {
        b_2.a().enter(k.a().user(userName, appKey, true));
    }

    public static void enterGroupConversation(long groupId) {
        b_2.a().enter(groupOf(groupId));
    }

    public static void exitConversation() {
        b_2.a().enter(null);
    }

    /**
     * See b.c.send: kept with status send_success (or send_fail), send-complete callback answered,
     * copies delivered to the receivers.
     */
    public static void sendMessage(Message message) {
        c.send(message);
    }

    /**
     * The group object of groupId, also after it was dissolved (then only conversations still
     * hold it), or null.
     */
    private static GroupInfo groupOf(long groupId) {
        GroupInfo group = k.a().group(groupId);
        if (group == null) {
            for (Conversation conv : b_2.a().list(k.a().current())) {
                if (conv.getTargetInfo() instanceof GroupInfo
                        && ((GroupInfo) conv.getTargetInfo()).getGroupID() == groupId) {
                    return (GroupInfo) conv.getTargetInfo();
                }
            }
        }
        return group;
    }
}
