/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.b;

import android.text.TextUtils;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * The store's user record (internal UserInfo), with its password.
 */
public class h extends UserInfo {

    /** Null until the user registers or first logs in. */
    private String password;

    public h(long userID, String userName, String appKey) {
        super(userID, userName, appKey);
    }

    /**
     * The nickname, or the user name while there is none.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(nickname) ? userName : nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String path) {
        avatar = path;
    }
}
