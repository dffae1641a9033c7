/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.d;

import android.text.TextUtils;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.b.c;
import cn.jpush.im.android.b.h;
import cn.jpush.im.android.e.d;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
    /** The user another client acts as (see as), or null: then the logged-in user acts. */
    private h acting;
    private boolean seeded;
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

    /**
     * The user the calls act as: the logged-in user, or the one another client acts as meanwhile.
     */
    public h current() {
        return acting != null ? acting : current;
    }

    /**
     * The user logged in on this device, or null; messages reaching this user are announced.
     */
    public h session() {
        return current;
    }

    /**
     * Runs action as the client of another user (made when unknown), as that user's own phone
     * would call the server: what it sends, creates or changes reaches this device's user as it
     * would from the server.
     */
    public void as(String userName, String appKey, Runnable action) {
        h before = acting;
        acting = user(userName, appKey, true);
        try {
            action.run();
        } finally {
            acting = before;
        }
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
        return createGroup(++lastGroupId, name, owner, GroupBasicInfo.Type.private_group);
    }

    private Group createGroup(long groupId, String name, h owner, GroupBasicInfo.Type type) {
        Group group = new Group(groupId, name, owner);
        group.setType(type);
        groups.put(groupId, group);
        lastGroupId = Math.max(lastGroupId, groupId);
        return group;
    }

    /**
     * Loads the chat world the school server made, once per process: its users (teachers of this
     * app, parents of the parents' app) with their nicknames and passwords, its groups (the public
     * class groups among them) with their members, and messages already sent, each from its
     * sender's client. A missing file leaves the store empty.
     */
    public synchronized void load(File seed) {
        if (seeded || !seed.isFile()) {
            return;
        }
        seeded = true;
        try {
            JSONObject world = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            final Map<String, h> byName = new HashMap<String, h>();
            JSONArray list = world.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject u = list.getJSONObject(i);
                h user = user(u.getString("userName"), u.optString("appKey"), true);
                user.setNickname(u.optString("nickname"));
                user.setPassword(u.optString("password", null));
                byName.put(user.getUserName(), user);
            }
            list = world.getJSONArray("groups");
            for (int i = 0; i < list.length(); i++) {
                JSONObject g = list.getJSONObject(i);
                Group group = createGroup(g.getLong("groupID"), g.getString("groupName"), byName.get(g.getString("owner")),
                        GroupBasicInfo.Type.valueOf(g.getString("groupType")));
                JSONArray members = g.getJSONArray("members");
                for (int j = 0; j < members.length(); j++) {
                    group.add(byName.get(members.getString(j)));
                }
            }
            list = world.getJSONArray("messages");
            for (int i = 0; i < list.length(); i++) {
                final JSONObject m = list.getJSONObject(i);
                final h from = byName.get(m.getString("from"));
                as(from.getUserName(), from.getAppKey(), new Runnable() {
                    @Override
                    public void run() {
                        Conversation conv = m.has("group") ? b_2.a().a(m.optLong("group"))
                                : b_2.a().get(from, byName.get(m.optString("to")), true);
                        c.send(conv.createSendMessage(new TextContent(m.optString("text"))));
                    }
                });
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("chat seed " + seed, e);
        }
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
     * The group when someone acts (current()), the group exists and that user is a member (and the
     * owner, with ownerOnly). Otherwise the callback gets the error and null is returned.
     */
    public Group checked(long groupId, BasicCallback callback, boolean ownerOnly) {
        Group group = groups.get(groupId);
        h me = current();
        if (me == null) {
            d.a(callback, d.NOT_LOGIN, "未登录");
        } else if (group == null) {
            d.a(callback, d.NO_SUCH_GROUP, "群组不存在");
        } else if (!group.isMember(me)) {
            d.a(callback, d.NOT_MEMBER, "不是群成员");
        } else if (ownerOnly && !group.isOwner(me)) {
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

        /**
         * user's no-disturb flag for this group (1 = no disturb).
         */
        public int noDisturbOf(UserInfo user) {
            Integer flag = noDisturb.get(user);
            return flag == null ? 0 : flag;
        }

        void setType(Type type) {
            groupType = type;
        }
    }
}
