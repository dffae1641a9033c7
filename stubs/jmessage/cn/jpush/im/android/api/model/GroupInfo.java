/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.model;

import android.text.TextUtils;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.d.k;
import cn.jpush.im.android.e.d;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A group with its members (owner first), muted members and each member's no-disturb flag. Changes
 * need the logged-in user to be a member; muting needs the owner.
 */
public abstract class GroupInfo extends GroupBasicInfo {

    protected final List<UserInfo> members = new ArrayList<UserInfo>();
    protected final Set<UserInfo> silenced = new HashSet<UserInfo>();
    protected final Map<UserInfo, Integer> noDisturb = new HashMap<UserInfo, Integer>();

    protected GroupInfo(long groupID, String groupName, UserInfo owner) {
        super(groupID, groupName, owner);
        members.add(owner);
    }

    public List<UserInfo> getGroupMembers() {
        return new ArrayList<UserInfo>(members);
    }

    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
        UserInfo.answerAvatar(avatar, callback);
    }

    public void updateName(String name, BasicCallback callback) {
        if (k.a().checked(groupID, callback, false) == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            d.a(callback, d.INVALID, "群名不能为空");
            return;
        }
        groupName = name;
        d.a(callback, 0, d.SUCCESS);
    }

    /**
     * This stub ignores format and keeps only the local file's path as the avatar. JMessage
     * instead uploads the file to its server, using format as the file extension.
     */
    public void updateAvatar(File avatarFile, String format, BasicCallback callback) {
        if (k.a().checked(groupID, callback, false) == null) {
            return;
        }
        if (avatarFile == null || !avatarFile.exists()) {
            d.a(callback, d.FILE_NOT_FOUND, "文件不存在");
            return;
        }
        avatar = avatarFile.getPath();
        d.a(callback, 0, d.SUCCESS);
    }

    /**
     * The logged-in user's flag for this group: 1 = no disturb, 0 = normal.
     */
    public int getNoDisturb() {
        Integer flag = noDisturb.get(k.a().current());
        return flag == null ? 0 : flag;
    }

    public void setNoDisturb(int flag, BasicCallback callback) {
        if (k.a().checked(groupID, callback, false) == null) {
            return;
        }
        noDisturb.put(k.a().current(), flag);
        d.a(callback, 0, d.SUCCESS);
    }

    public void setGroupMemSilence(String userName, String appKey, boolean keepSilence, BasicCallback callback) {
        if (k.a().checked(groupID, callback, true) == null) {
            return;
        }
        UserInfo user = k.a().user(userName, appKey, false);
        if (user == null || !members.contains(user)) {
            d.a(callback, d.NOT_MEMBER, "该用户不是群成员");
            return;
        }
        if (keepSilence) {
            silenced.add(user);
        } else {
            silenced.remove(user);
        }
        d.a(callback, 0, d.SUCCESS);
    }

    public boolean isKeepSilence(String userName, String appKey) {
        UserInfo user = k.a().user(userName, appKey, false);
        return user != null && silenced.contains(user);
    }
}
