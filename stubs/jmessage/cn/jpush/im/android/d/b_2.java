/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.d;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.b.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store's conversations, per owning user, and the one the logged-in user has open.
 */
public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private final Map<UserInfo, List<c>> conversations = new HashMap<UserInfo, List<c>>();
    /** Target (UserInfo or GroupInfo) of the conversation entered last, null after exit. */
    private Object entered;

    public static b_2 a() {
        return INSTANCE;
    }

    /**
     * The logged-in user's conversation with that user, made when missing. Null when nobody is
     * logged in or userName is empty. An unknown user is taken as existing: chat accounts are
     * made by the school server.
     */
    public c a(String userName, String appKey) {
        UserInfo me = k.a().current();
        UserInfo other = k.a().user(userName, appKey, true);
        return me == null || other == null ? null : get(me, other, true);
    }

    /**
     * The logged-in user's conversation of that group, made when missing. Null when nobody is
     * logged in or there is no such group.
     */
    public c a(long groupId) {
        UserInfo me = k.a().current();
        GroupInfo group = k.a().group(groupId);
        return me == null || group == null ? null : get(me, group, true);
    }

    /**
     * owner's conversation with target (a UserInfo or a GroupInfo); made when missing if create.
     * Null without an owner or a target.
     */
    public c get(UserInfo owner, Object target, boolean create) {
        if (owner == null || target == null) {
            return null;
        }
        List<c> list = conversations.get(owner);
        if (list == null) {
            list = new ArrayList<c>();
            conversations.put(owner, list);
        }
        for (c conv : list) {
            if (conv.getTargetInfo() == target) {
                return conv;
            }
        }
        if (!create) {
            return null;
        }
        c conv = new c(owner, target instanceof GroupInfo ? ConversationType.group : ConversationType.single, target);
        list.add(conv);
        return conv;
    }

    public List<Conversation> list(UserInfo owner) {
        List<Conversation> list = new ArrayList<Conversation>();
        if (conversations.containsKey(owner)) {
            list.addAll(conversations.get(owner));
        }
        return list;
    }

    public boolean remove(UserInfo owner, Object target) {
        c conv = get(owner, target, false);
        return conv != null && conversations.get(owner).remove(conv);
    }

    public void enter(Object target) {
        entered = target;
    }

    public boolean isEntered(Conversation conv) {
        return entered != null && conv.getTargetInfo() == entered;
    }
}
