/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.d;

import android.text.TextUtils;

import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.b.h;
import cn.jpush.im.android.e.d;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store's users and groups, and who is logged in. A user is known by app key and user name;
 * this app's own users carry the empty app key (the stand-in belongs to no JPush app), which is
 * also what a null or empty app key from a caller means.
 */
public class k {

    private static final k INSTANCE = new k();

    private final Map<String, h> users = new HashMap<String, h>();
    private final Map<Long, h> usersById = new HashMap<Long, h>();
    private final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    private h current;
    private long lastUserId;
    private long lastGroupId = 10000;

    public static k a() {
        return INSTANCE;
    }

    public h a(long userId) {
        return usersById.get(userId);
    }

    /**
     * The user, made when create is set and it is unknown. Null for an empty user name.
     */
    public h user(String userName, String appKey, boolean create) {
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        String key = appKey == null ? "" : appKey;
        h user = users.get(key + "/" + userName);
        if (user == null && create) {
            user = new h(++lastUserId, userName, key);
            users.put(key + "/" + userName, user);
            usersById.put(user.getUserID(), user);
        }
        return user;
    }

    public h current() {
        return current;
    }

    public void setCurrent(h user) {
        current = user;
    }

    /**
     * Another device logs in as this user: the session here ends and the receivers hear of it, as
     * the chat server tells a phone that was pushed offline.
     */
    public void loginElsewhere(String userName) {
        if (current != null && current.getUserName().equals(userName)) {
            current = null;
            EventBus.getDefault().post(new LoginStateChangeEvent(LoginStateChangeEvent.Reason.user_logout));
        }
    }

    public Group group(long groupId) {
        return groups.get(groupId);
    }

    public Group createGroup(String name, h owner) {
        Group group = new Group(++lastGroupId, name, owner);
        groups.put(group.getGroupID(), group);
        return group;
    }

    public void removeGroup(long groupId) {
        groups.remove(groupId);
    }

    public List<Long> groupIds(UserInfo member) {
        List<Long> ids = new ArrayList<Long>();
        for (Group group : groups.values()) {
            if (group.isMember(member)) {
                ids.add(group.getGroupID());
            }
        }
        return ids;
    }

    /**
     * The group when someone is logged in, the group exists and the logged-in user is a member
     * (and the owner, with ownerOnly). Otherwise the callback gets the error and null is returned.
     */
    public Group checked(long groupId, BasicCallback callback, boolean ownerOnly) {
        Group group = groups.get(groupId);
        if (current == null) {
            d.a(callback, d.NOT_LOGIN, "未登录");
        } else if (group == null) {
            d.a(callback, d.NO_SUCH_GROUP, "群组不存在");
        } else if (!group.isMember(current)) {
            d.a(callback, d.NOT_MEMBER, "不是群成员");
        } else if (ownerOnly && !group.isOwner(current)) {
            d.a(callback, d.NOT_OWNER, "不是群主");
        } else {
            return group;
        }
        return null;
    }

    /**
     * The store's group (internal GroupInfo).
     */
    public static class Group extends GroupInfo {

        Group(long groupId, String name, h owner) {
            super(groupId, name, owner);
        }

        public boolean isMember(UserInfo user) {
            return members.contains(user);
        }

        public boolean isOwner(UserInfo user) {
            return owner == user;
        }

        public void add(UserInfo user) {
            if (!members.contains(user)) {
                members.add(user);
            }
        }

        public void remove(UserInfo user) {
            members.remove(user);
            silenced.remove(user);
            noDisturb.remove(user);
        }

        public void setAvatar(String path) {
            avatar = path;
        }
    }
}
